/*
 * Export copy of one weight and height measure: its id, a date stored as an export-format string,
 * and the two float values. The date is formatted on the way in and parsed on the way out.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

import java.io.Serializable;
import java.util.Date;

public class WeightAndHeightJson implements Serializable {

	private static final long serialVersionUID =  109932166908596226L;

	private int whid;

	/**
	 * Formatted date string. getDate parses it back into a Date.
	 */
	private String date = null;

	private float weight = 0;

	private float height = 0;

	public WeightAndHeightJson(WeightAndHeight mWeightAndHeight) {
		this.whid = mWeightAndHeight.getWhid();
		// Only the date goes through a setter, so it is formatted. The id and the two measures are
		// copied directly.
		setDate(mWeightAndHeight.getDate());
		this.weight = mWeightAndHeight.getWeight();
		this.height = mWeightAndHeight.getHeight();
	}

	public int getWhid() {
		return whid;
	}

	public void setWhid(int whid) {
		this.whid = whid;
	}

	public Date getDate() {
		return ValbetiaUtils.getExportDateFormat(this.date);
	}

	public void setDate(Date date) {
		this.date = ValbetiaUtils.formatExportDate(date);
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

	@Override
	public String toString() {
		// Shows the raw stored date string, not a parsed Date.
		return "WeightAndHeight [child=" + ", whid=" + whid + ", date=" + date + ", weight=" + weight + ", height=" + height + "]";
	}
}
