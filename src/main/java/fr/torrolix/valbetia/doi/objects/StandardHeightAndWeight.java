/*
 * Holds one reference row of growth values for an age in months, a gender and a data_type, with
 * five float values named from vmin up to vmax. It has no foreign fields and no logic beyond
 * accessors.
 */
package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This is the StandardHeightAndWeight object, this object doesn't have foreign
 * field reference.
 * 
 */
@DatabaseTable(tableName = "standardheightandweight")
public class StandardHeightAndWeight implements Serializable {

	/**
	 * Java serialization checks this value; changing it breaks reading instances serialized before
	 * the change.
	 */
	private static final long serialVersionUID = 1571534833455886558L;

	/**
	 * Generated by ORMLite on insert; unlike StandardBmi this class also exposes a setter for it.
	 */
	@DatabaseField(generatedId = true)
	private int id_data;

	@DatabaseField
	private int age_month;

	@DatabaseField
	private String gender;

	/**
	 * Rows of several data_type values can share an age and gender, so a lookup must filter on
	 * data_type as well as on age_month and gender.
	 */
	@DatabaseField
	private String data_type;

	/**
	 * Nothing in this class checks that the five values stay ordered from vmin to vmax; they are
	 * stored as given.
	 */
	@DatabaseField
	private float value_vmin;

	@DatabaseField
	private float value_min;

	@DatabaseField
	private float value_avg;

	@DatabaseField
	private float value_max;

	@DatabaseField
	private float value_vmax;

	public int getId_data() {
		return id_data;
	}

	public void setId_data(int id_data) {
		this.id_data = id_data;
	}

	public int getAge_month() {
		return age_month;
	}

	public void setAge_month(int age_month) {
		this.age_month = age_month;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public float getValue_vmin() {
		return value_vmin;
	}

	public void setValue_vmin(float value_vmin) {
		this.value_vmin = value_vmin;
	}

	public float getValue_min() {
		return value_min;
	}

	public void setValue_min(float value_min) {
		this.value_min = value_min;
	}

	public float getValue_avg() {
		return value_avg;
	}

	public void setValue_avg(float value_avg) {
		this.value_avg = value_avg;
	}

	public float getValue_max() {
		return value_max;
	}

	public void setValue_max(float value_max) {
		this.value_max = value_max;
	}

	public float getValue_vmax() {
		return value_vmax;
	}

	public void setValue_vmax(float value_vmax) {
		this.value_vmax = value_vmax;
	}

}
