package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the WeightAndHeight object, a measure of a child at a date. It is
 * linked to Child object via a simple ForeignField reference.
 * 
 */
@DatabaseTable(tableName = "weightandheight")
public class WeightAndHeight implements Serializable, Comparable<WeightAndHeight> {

	private static final long serialVersionUID = 3482201656124771437L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int whid;

	/**
	 * A measure cannot be created without a child, and foreignAutoRefresh loads that child
	 * whenever the measure is queried.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Child child;

	@DatabaseField
	private Date date;

	// in kg
	@DatabaseField
	private float weight;

	// in cm
	@DatabaseField
	private float height;

	// empty constructor is needed for oRMLite
	public WeightAndHeight() {
		super();
	}

	public int getWhid() {
		return whid;
	}

	public void setWhid(int whid) {
		this.whid = whid;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Orders measures by date, oldest first. Both dates must be non-null.
	 */
	@Override
	public int compareTo(WeightAndHeight another) {
		return date.compareTo(another.getDate());
	}
}
