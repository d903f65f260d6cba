/*
 * Export copy of a child's vaccine entry. The constructor pulls every field from a VaccineChild
 * through the setters. The three dates are stored as export-format strings and parsed back into
 * Dates by their getters. The calendar date is the one case where a null date is stored as an
 * empty string instead of being formatted.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.VaccineChild;

import java.io.Serializable;
import java.util.Date;

public class VaccineChildJson implements Serializable {

	private static final long serialVersionUID = 2481089666711849241L;

	private int pk;
	private int foreign_vid;
	/**
	 * The three date fields hold formatted strings, not Dates.
	 */
	private String date;
	private String dateTheorique;
	private boolean valid;
	private String dateCalendar;
	private boolean isAddToCalendar;
	private int vid;
	private boolean optional;
	private String date_offset;
	private boolean required;
	private String disease;

	
	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	/**
	 * Going through the setters is what formats the dates and applies the null handling for the
	 * calendar date.
	 */
	public VaccineChildJson(VaccineChild vChild) {
		setPk(vChild.getPk());
		setAddToCalendar(vChild.isAddToCalendar());
		setDate(vChild.getDate());
		setDateCalendar(vChild.getDateCalendar());
		setDateTheorique(vChild.getDateTheorique());
		setOptional(vChild.isOptional());
		setDate_offset(vChild.getDate_offset());
		setDisease(vChild.getDisease());
		setValid(vChild.isValid());
		setForeign_vid(vChild.getForeign_vid());
		setVid(vChild.getVid());
		setRequired(vChild.isRequired());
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

	public String getDate_offset() {
		return date_offset;
	}

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public void setDate_offset(String date_offset) {
		this.date_offset = date_offset;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	/**
	 * Parses the stored string through the export date format on each call.
	 */
	public Date getDate() {
		return ValbetiaUtils.getExportDateFormat(date);
	}

	public void setDate(Date date) {
		this.date = ValbetiaUtils.formatExportDate(date);
	}

	public Date getDateCalendar() {
		return ValbetiaUtils.getExportDateFormat(dateCalendar);
	}

	public void setDateCalendar(Date date) {
		// A null calendar date, such as an entry never added to a calendar, is stored as "" rather
		// than passed to the formatter.
		if (date != null) {
			this.dateCalendar = ValbetiaUtils.formatExportDate(date);
		}else{
			dateCalendar = "";
		}
	}

	public Date getDateTheorique() {
		return ValbetiaUtils.getExportDateFormat(dateTheorique);
	}

	/**
	 * Unlike setDateCalendar, a null here is passed straight to the formatter.
	 */
	public void setDateTheorique(Date date) {
		this.dateTheorique = ValbetiaUtils.formatExportDate(date);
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

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getForeign_vid() {
		return foreign_vid;
	}

	public void setForeign_vid(int foreign_vid) {
		this.foreign_vid = foreign_vid;
	}
}
