/*
 * Maps one child to the "child" table through ORMLite, holding the profile columns plus five
 * foreign collections that ORMLite fills with the rows of related tables that point back to this
 * child. The four disease-category getters do not read those collections: each call asks
 * ValbetiaDOI for a new list keyed by cid. compareTo orders children by first name.
 */
package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.valbetia.doi.ValbetiaDOI;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * This is the Child object, this object contains all default data saved by the
 * user and all foreign collection for list of questions / notes / vaccines /
 * height / weight etc...
 * 
 */
@DatabaseTable(tableName = "child")
public class Child implements Serializable, Comparable<Child> {

	/**
	 * Java serialization checks this value, so changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = 4054198502230735354L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int cid;

	@DatabaseField
	private String firstName;

	/**
	 * ORMLite takes the column name from the field name by default, so renaming this capitalised
	 * field also renames its column.
	 */
	@DatabaseField
	private String Gender;

	/**
	 * VaccineChild's import constructor adds each vaccine's day or month offset to this date
	 * through Calendar.setTime, so it must be set before vaccines are built from imports.
	 */
	@DatabaseField
	private Date birthDate;

	@DatabaseField
	private String picture;

	@DatabaseField
	private String bloodType;

	@DatabaseField
	private String socialSecurityNumber;

	// foreign collections

	@ForeignCollectionField
	private ForeignCollection<WeightAndHeight> listWHorderByDate;

	/**
	 * Holds every disease, surgery and treatment row of the child, whatever its category; the four
	 * category getters below query separately.
	 */
	@ForeignCollectionField
	private ForeignCollection<DiseaseSurgeryAndTraitement> listAll;

	@ForeignCollectionField
	private ForeignCollection<Note> listNotes;

	@ForeignCollectionField
	private ForeignCollection<VaccineChild> listVaccines;

	@ForeignCollectionField
	private ForeignCollection<Question> listQuestion;

	public ForeignCollection<DiseaseSurgeryAndTraitement> getListAll() {
		return listAll;
	}

	public void setListAll(
			ForeignCollection<DiseaseSurgeryAndTraitement> listAll) {
		this.listAll = listAll;
	}

	public ForeignCollection<Question> getListQuestion() {
		return listQuestion;
	}

	public void setListQuestion(ForeignCollection<Question> listQuestion) {
		this.listQuestion = listQuestion;
	}

	public ForeignCollection<Note> getListNotes() {
		return listNotes;
	}

	public void setListNotes(ForeignCollection<Note> listNotes) {
		this.listNotes = listNotes;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getSocialSecurityNumber() {
		return socialSecurityNumber;
	}

	public void setSocialSecurityNumber(String socialSecurityNumber) {
		this.socialSecurityNumber = socialSecurityNumber;
	}

	public ForeignCollection<WeightAndHeight> getListWHorderByDate() {
		return listWHorderByDate;
	}

	public void setListWHorderByDate(
			ForeignCollection<WeightAndHeight> listWHorderByDate) {
		this.listWHorderByDate = listWHorderByDate;
	}

	/**
	 * These four lists come from a ValbetiaDOI query by cid and a category number, not from listAll.
	 * An unsaved child still has cid 0. Each getter must keep its own number.
	 */
	public List<DiseaseSurgeryAndTraitement> getListDiabete() {
		// The categories are numbered diabetes 1, allergy 2, asthma 3 and other 4, which is not
		// the order the getters are declared in.
		return ValbetiaDOI.getListDiseaseIndicated(cid, 1);
	}

	public List<DiseaseSurgeryAndTraitement> getListAsthmas() {
		return ValbetiaDOI.getListDiseaseIndicated(cid, 3);
	}

	public List<DiseaseSurgeryAndTraitement> getListAllergy() {
		return ValbetiaDOI.getListDiseaseIndicated(cid, 2);
	}

	public List<DiseaseSurgeryAndTraitement> getListOther() {
		return ValbetiaDOI.getListDiseaseIndicated(cid, 4);
	}

	public ForeignCollection<VaccineChild> getListVaccines() {
		return listVaccines;
	}

	public void setListVaccines(ForeignCollection<VaccineChild> listVaccines) {
		this.listVaccines = listVaccines;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	@Override
	public int compareTo(Child another) {
		// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoe" sorts before
		// "anna"; a null first name on either side throws NullPointerException.
		return getFirstName().compareTo(another.getFirstName());
	}
}
