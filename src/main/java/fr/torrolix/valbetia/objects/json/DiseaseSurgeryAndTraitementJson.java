/*
 * Holds a DiseaseSurgeryAndTraitement for export with its date kept as text. setDate formats it
 * through ValbetiaUtils.formatExportDate, and getDate parses it back through getExportDateFormat,
 * so the field and its getter differ in type.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;

import java.io.Serializable;
import java.util.Date;

/**
 * Export form of a DiseaseSurgeryAndTraitement.
 */
public class DiseaseSurgeryAndTraitementJson implements Serializable {

	private static final long serialVersionUID = 7051347946201583315L;

	private int dtid;
	private int type;
	private String name;
	private String treatment;
	/**
	 * Stored in the export text form, not as a Date.
	 */
	private String date;

	/**
	 * Type, name and treatment are copied as they are. Only the date is converted to its string
	 * form.
	 */
	public DiseaseSurgeryAndTraitementJson(DiseaseSurgeryAndTraitement mDisease) {
		setDtid(mDisease.getDtid());
		setType(mDisease.getType());
		setName(mDisease.getName());
		setTreatment(mDisease.getTreatment());
		// Goes through setDate, not a plain assignment, so the date is formatted here.
		setDate(mDisease.getDate());
	}

	public int getDtid() {
		return dtid;
	}

	public void setDtid(int dtid) {
		this.dtid = dtid;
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

	/**
	 * Parses the stored text again on each call, so the Date keeps only what the export format
	 * holds.
	 */
	public Date getDate() {
		return ValbetiaUtils.getExportDateFormat(date);
	}

	public void setDate(Date date) {
		this.date = ValbetiaUtils.formatExportDate(date);
	}

}
