/*
 * Holds one reference row of BMI thresholds for an age in months and a gender, with three float
 * limits. It has no foreign fields and only accessors, so any comparison against these limits
 * happens in callers.
 */
package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This is the StandardBmi object, this object doesn't have foreign field
 * reference.
 * 
 */
@DatabaseTable(tableName = "standardbmi")
public class StandardBmi implements Serializable {

	/**
	 * Java serialization checks this value; changing it breaks reading instances serialized before
	 * the change.
	 */
	private static final long serialVersionUID = 2925417919928659380L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int id_data;

	/**
	 * Together with gender, this is the pair a row is described by; nothing here enforces that
	 * each pair appears once.
	 */
	@DatabaseField
	private int age_month;

	@DatabaseField
	private String gender;

	/**
	 * Stored as float, so thresholds keep about seven significant digits.
	 */
	@DatabaseField
	private float underweight_max;

	@DatabaseField
	private float normal_max;

	@DatabaseField
	private float overweight_max;

	/**
	 * @return the id_data
	 */
	public int getId_data() {
		// There is no setter: the value is assigned by ORMLite when the row is created, since the
		// field is a generated id.
		return id_data;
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

	public float getUnderweight_max() {
		return underweight_max;
	}

	public void setUnderweight_max(float underweight_max) {
		this.underweight_max = underweight_max;
	}

	public float getNormal_max() {
		return normal_max;
	}

	public void setNormal_max(float normal_max) {
		this.normal_max = normal_max;
	}

	public float getOverweight_max() {
		return overweight_max;
	}

	public void setOverweight_max(float overweight_max) {
		this.overweight_max = overweight_max;
	}
}
