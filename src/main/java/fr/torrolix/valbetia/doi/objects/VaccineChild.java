package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.torrolix.valbetia.doi.ValbetiaDOI;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * This is the VaccineChild object, a vaccine of a child with its dates and its
 * state (valid, added to calendar, required).<br>
 * The copy constructor <code>new VaccineChild(vaccine)</code> keeps a copy of
 * a vaccine's values.
 * 
 */
@DatabaseTable(tableName = "vaccinechild")
public class VaccineChild implements Serializable, Comparable<VaccineChild> {

	private static final long serialVersionUID = -4768115345736315205L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int pk;

	@DatabaseField
	private boolean valid = false;

	/**
	 * Indicate if the vaccine was added to the calendar.
	 */
	@DatabaseField
	private boolean isAddToCalendar = false;

	@DatabaseField
	private boolean required = false;

	/**
	 * child, vid and foreign_vid form a unique combination: one row per child per vaccine and
	 * dose. A second insert of the same three values fails.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
	private Child child;

	/**
	 * The 'id_vaccine' of the imported vaccine, or a generated id for a
	 * vaccine created by newInstance.
	 */
	@DatabaseField(uniqueCombo = true)
	private int vid;

	/**
	 * The 'id_dose' of the imported vaccine, 0 for a vaccine created by
	 * newInstance.
	 */
	@DatabaseField(uniqueCombo = true)
	private int foreign_vid;

	@DatabaseField
	private String disease;

	@DatabaseField
	private Date date;

	/**
	 * The offset of the date, ending with "m" when it is in months, otherwise
	 * in days.
	 */
	@DatabaseField
	private String date_offset;

	@DatabaseField
	private Date dateCalendar;

	// theorical date
	@DatabaseField
	private Date dateTheorique;

	// optional field from vaccineImport
	@DatabaseField
	private boolean optional;

	@DatabaseField
	private String age_string;

	// empty constructor is needed for oRMLite
	public VaccineChild() {
		super();
	}

	/**
	 * Copies every field except pk, required, optional and age_string. pk stays 0. child and the
	 * Date objects are shared by reference, so mutating one Date changes both copies.
	 */
	public VaccineChild(VaccineChild vaccineChild) {
		super();
		this.child = vaccineChild.child;
		this.vid = vaccineChild.vid;
		this.foreign_vid = vaccineChild.foreign_vid;
		this.disease = vaccineChild.disease;
		this.date = vaccineChild.date;
		this.date_offset = vaccineChild.date_offset;
		this.valid = vaccineChild.valid;
		this.dateCalendar = vaccineChild.dateCalendar;
		this.dateTheorique = vaccineChild.dateTheorique;
		this.isAddToCalendar = vaccineChild.isAddToCalendar;
	}

	public VaccineChild(VaccineImport vImport, Child mChild) {
		super();
		child = mChild;
		vid = vImport.getId_vaccine();
		foreign_vid = vImport.getId_dose();
		disease = vImport.getName();
		// The child's birth date must be non-null; Calendar.setTime dereferences it.
		date = getDateSum(mChild.getBirthDate(), vImport);
		// date_offset keeps the raw offset string, while date is computed from the import's
		// age_day.
		date_offset = vImport.getAge_day_offset();
		dateCalendar = null;
		dateTheorique = date;
		optional = vImport.isOptional();
		valid = false;
		isAddToCalendar = false;
		required = !vImport.isOptional();
		age_string = vImport.getAge_string();
	}

	/**
	 * This constructor is to allow a custom calculation date instead of the
	 * child Birth Date.
	 * 
	 * @param v
	 * @param mChild
	 * @param custom_child_age
	 *            , the date the vaccine delay is added to, instead of the
	 *            birth date.
	 */
	public VaccineChild(VaccineImport v, Child mChild, Date custom_child_age) {
		// The main constructor runs first and still computes a date from the birth date, so the
		// birth date must be non-null here too. The date is then recomputed from the custom date.
		this(v, mChild);
		this.date = getDateSum(custom_child_age, v);
		dateCalendar = null;
		dateTheorique = date;
	}

	/**
	 * Adds in the default time zone. A month step clamps to month end: 31 January plus "1m" gives
	 * the last day of February. "10" adds 10 days.
	 */
	private Date getDateSum(Date d, VaccineImport v) {
		Calendar cld = Calendar.getInstance();
		cld.setTime(d);
		if (v.isMonth())
			cld.add(Calendar.MONTH, v.getAmountOfDayOrMonth());
		else
			cld.add(Calendar.DATE, v.getAmountOfDayOrMonth());
		return cld.getTime();
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getAge_string() {
		return age_string;
	}

	public void setAge_string(String age_string) {
		this.age_string = age_string;
	}

	public Date getDateCalendar() {
		return dateCalendar;
	}

	public void setDateCalendar(Date dateCalendar) {
		this.dateCalendar = dateCalendar;
	}

	public Date getDateTheorique() {
		return dateTheorique;
	}

	public void setDateTheorique(Date dateTheorique) {
		this.dateTheorique = dateTheorique;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isAddToCalendar() {
		return isAddToCalendar;
	}

	public void setAddToCalendar(boolean isAddToCalendar) {
		this.isAddToCalendar = isAddToCalendar;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public int getForeign_vid() {
		return foreign_vid;
	}

	public void setForeign_vid(int foreign_vid) {
		this.foreign_vid = foreign_vid;
	}

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getDate_offset() {
		return date_offset;
	}

	public static enum DateOffsetUnit {
		MONTH, DAY
	}

	/**
	 * date_offset must be non-null and non-empty, or this throws. Only a trailing lowercase "m"
	 * means MONTH: "2M" and newInstance's "0" give DAY.
	 */
	public DateOffsetUnit getDateOffsetUnit() {
		if (date_offset.substring(date_offset.length() - 1).equals("m"))
			return DateOffsetUnit.MONTH;
		return DateOffsetUnit.DAY;
	}

	public void setDate_offset(String date_offset) {
		this.date_offset = date_offset;
	}

	@Override
	public int compareTo(VaccineChild another) {
		// An undated vaccine sorts before a dated one; two undated vaccines compare equal.
		if (getDate() != null && another.getDate() != null)
			return date.compareTo(another.getDate());
		else if (getDate() == null && another.getDate() == null)
			return 0;
		else if (getDate() == null)
			return -1;
		else
			return 1;
	}

	// true when the date is within the next 10 days and the vaccine is not valid
	public boolean isOnAlert() {
		Date now = new Date();
		// The integer division truncates toward zero. A date 12 hours past gives 0 days and still
		// alerts. A date 10 days 20 hours ahead gives 10 and alerts; 11 days ahead does not.
		if (getDate() != null
				&& ((getDate().getTime() - now.getTime()) / 1000 / 60 / 60 / 24) <= 10
				&& ((getDate().getTime() - now.getTime()) / 1000 / 60 / 60 / 24) >= 0
				&& !isValid()) {
			return true;
		}
		return false;
	}

	/**
	 * This function allows to create a VaccineChild from member of user data /
	 * outside the import from other function / files.
	 * 
	 * @param dateTheorique
	 * @param disease
	 * @param child
	 * @return VaccineChild
	 */
	public static VaccineChild newInstance(Date dateTheorique, String disease,
			Child child) {

		assert (dateTheorique != null) && (disease != null)
				&& (disease.length() != 0) && (child != null) : "VaccinChild : newInstance : Null Pointer Assert";

		VaccineChild vaccine = new VaccineChild();
		// foreign_vid 0 together with a generated vid must keep the child, vid and foreign_vid
		// combination unique.
		vaccine.setVid(ValbetiaDOI.generateNextIdOfVaccineChild());
		vaccine.setDate(dateTheorique);
		vaccine.setDate_offset("0");
		vaccine.setDisease(disease);
		vaccine.setForeign_vid(0);

		// The child is not set on the object here; it is handed to ValbetiaDOI.addVaccineChild
		// together with the vaccine.
		ValbetiaDOI.addVaccineChild(vaccine, child);
		return vaccine;
	}
}
