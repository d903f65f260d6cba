/*
 * Holds an export copy of a child: scalar fields copied from a Child, dates kept as export-format
 * strings, and five lists of related records. The lists are annotated for Simple XML and start
 * empty. They are filled only through their setters, never by the Child constructor. Date getters
 * parse the stored string back through the utils' export date format rather than returning it.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Child;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class ChildJson implements Serializable {

	private static final long serialVersionUID = -5190027409662967588L;

	private int cid;

	private String firstName;
	private String Gender;
	/**
	 * Kept as a formatted string, while getBirthDate returns a parsed Date.
	 */
	private String birthDate;
	private String picture;
	private String bloodType;
	private String socialSecurityNumber;
	private String version;
	/**
	 * Inline means the list entries are written directly, with no wrapping element. required =
	 * false lets a document without these entries still be read.
	 */
	@ElementList(inline = true, required = false)
	private List<WeightAndHeightJson> listWHorderByDate = new ArrayList<WeightAndHeightJson>();
	@ElementList(inline = true, required = false)
	private List<VaccineChildJson> listVaccines = new ArrayList<VaccineChildJson>();
	@ElementList(inline = true, required = false)
	private List<NoteJson> listNotes = new ArrayList<NoteJson>();
	@ElementList(inline = true, required = false)
	private List<QuestionJson> listQuestion = new ArrayList<QuestionJson>();
	@ElementList(inline = true, required = false)
	private List<DiseaseSurgeryAndTraitementJson> listAll = new ArrayList<DiseaseSurgeryAndTraitementJson>();


	/**
	 * Creates an empty instance whose fields are all set later through setters.
	 */
	public ChildJson() {

	}

	/**
	 * Version and the lists are not filled from the child. The lists stay empty until the caller
	 * sets them.
	 */
	public ChildJson(Child child) {
		// The Child's Date is turned into an export-format string here, and parsed back in
		// getBirthDate.
		setBirthDate(ValbetiaUtils.formatExportDate(child.getBirthDate()));
		setBloodType(child.getBloodType());
		setCid(child.getCid());
		setFirstName(child.getFirstName());
		setSocialSecurityNumber(child.getSocialSecurityNumber());
		// Only the file name after the last "/" is kept: "/a/b/pic.png" gives "pic.png". A path
		// with no "/" is kept whole, since lastIndexOf returns -1. A null or empty picture leaves
		// the field null.
		if (child.getPicture() != null && child.getPicture().length() > 0) {
			setPicture(child.getPicture().substring(
					child.getPicture().lastIndexOf("/") + 1));
		}
		setGender(child.getGender());
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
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
		return ValbetiaUtils.getExportDateFormat(birthDate);
	}

	public void setBirthDate(String birthDate) {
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

	public List<WeightAndHeightJson> getListWHorderByDate() {
		return listWHorderByDate;
	}

	public void setListWHorderByDate(List<WeightAndHeightJson> listWHorderByDate) {
		this.listWHorderByDate = listWHorderByDate;
	}

	public List<DiseaseSurgeryAndTraitementJson> getListAll() {
		return listAll;
	}

	public void setListAll(List<DiseaseSurgeryAndTraitementJson> listAll) {
		this.listAll = listAll;
	}

	public List<VaccineChildJson> getListVaccines() {
		return listVaccines;
	}

	public void setListVaccines(List<VaccineChildJson> listVaccines) {
		this.listVaccines = listVaccines;
	}

	public List<NoteJson> getListNotes() {
		return listNotes;
	}

	public void setListNotes(List<NoteJson> listNotes) {
		this.listNotes = listNotes;
	}

	public List<QuestionJson> getListQuestion() {
		return listQuestion;
	}

	public void setListQuestion(List<QuestionJson> listQuestion) {
		this.listQuestion = listQuestion;
	}



}
