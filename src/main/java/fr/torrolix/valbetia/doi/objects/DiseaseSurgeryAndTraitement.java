package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the DiseaseSurgeryAndTraitement object, a condition of a child with
 * its treatment. It is linked to Child object via a simple ForeignField
 * reference.<br>
 * The type tells the kind of entry: 1 diabetes, 2 allergy, 3 asthma, 4 other
 * condition, 5 disease or surgery of the medical history.
 * 
 */
@DatabaseTable(tableName = "diseasesurgeryandtraitement")
public class DiseaseSurgeryAndTraitement implements Serializable, Comparable<DiseaseSurgeryAndTraitement> {

	private static final long serialVersionUID = -2718940036517582911L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int dtid;

	/**
	 * An entry cannot be created without a child, and foreignAutoRefresh loads that child
	 * whenever the entry is queried.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Child child;

	@DatabaseField
	private int type;

	@DatabaseField
	private String name;

	@DatabaseField
	private String treatment;

	@DatabaseField
	private Date date;

	// empty constructor is needed for oRMLite
	public DiseaseSurgeryAndTraitement() {
		super();
	}

	public DiseaseSurgeryAndTraitement(int type) {
		super();
		this.type = type;
	}

	public int getDtid() {
		return dtid;
	}

	public void setDtid(int dtid) {
		this.dtid = dtid;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Orders entries by date, oldest first. Both dates must be non-null.
	 */
	@Override
	public int compareTo(DiseaseSurgeryAndTraitement another) {
		return date.compareTo(another.getDate());
	}
}
