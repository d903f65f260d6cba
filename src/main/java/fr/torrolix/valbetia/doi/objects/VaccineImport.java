package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An imported vaccine dose of a country's vaccination schedule.
 * 
 */
@DatabaseTable(tableName = "vaccineimport")
public class VaccineImport implements Serializable {

	private static final long serialVersionUID = -4768115345736315205L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int pk;

	/*
	 * id_vaccine, id_dose and id_country together identify a row.
	 */
	@DatabaseField(uniqueCombo = true)
	private int id_vaccine;

	@DatabaseField(uniqueCombo = true)
	private int id_dose;

	@DatabaseField
	private String name;

	@DatabaseField
	private String gender;

	/**
	 * A second insert with the same id_vaccine, id_dose and id_country fails on the unique
	 * combination.
	 */
	@DatabaseField(uniqueCombo = true)
	private int id_country;

	@DatabaseField
	private String notes;

	@DatabaseField
	private String age_string;

	@DatabaseField
	private String age_day;

	/**
	 * Stored unparsed; VaccineChild copies it into date_offset, where its last character picks
	 * months or days.
	 */
	@DatabaseField
	private String age_day_offset;

	// if a vaccine is optional or necessary medically speaking
	@DatabaseField
	private boolean optional;

	// empty constructor if for oRMLite
	public VaccineImport() {
		super();
	}

	public int getId_dose() {
		return id_dose;
	}

	public void setId_dose(int id_dose) {
		this.id_dose = id_dose;
	}

	public int getId_vaccine() {
		return id_vaccine;
	}

	public void setId_vaccine(int id_vaccine) {
		this.id_vaccine = id_vaccine;
	}

	public int getId_country() {
		return id_country;
	}

	public void setId_country(int id_country) {
		this.id_country = id_country;
	}

	public String getAge_string() {
		return age_string;
	}

	public void setAge_string(String age_string) {
		this.age_string = age_string;
	}

	public String getAge_day() {
		return age_day;
	}

	public void setAge_day(String age_day) {
		this.age_day = age_day;
	}

	public String getAge_day_offset() {
		return age_day_offset;
	}

	public void setAge_day_offset(String age_day_offset) {
		this.age_day_offset = age_day_offset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isMonth() {
		// age_day must be non-null and non-empty, or substring throws. Only a trailing lowercase
		// "m" means months.
		return age_day.substring(age_day.length() - 1).equals("m") ? true
				: false;
	}

	/**
	 * This function calculate the number of months or days of the vaccine to be
	 * added to the birth date
	 * 
	 * @return the number of months if age_day ends with "m", otherwise of days
	 */
	public int getAmountOfDayOrMonth() {

		// For example, "2m" gives 2 months and "60" gives 60 days. "m" alone or any non-numeric
		// text throws NumberFormatException.
		return isMonth() ? Integer.valueOf(age_day.substring(0,
				age_day.length() - 1)) : Integer.valueOf(age_day);
	}

	public static enum Gender {
		BOY, GIRL, BOTH;
	}

	public Gender getEnumGender() {
		// Only the exact strings "BOTH" and "GIRL" are recognised; any other value, such as
		// "girl", maps to BOY. A null gender throws NullPointerException.
		return getGender().equals("BOTH") ? Gender.BOTH : getGender().equals(
				"GIRL") ? Gender.GIRL : Gender.BOY;
	}
}
