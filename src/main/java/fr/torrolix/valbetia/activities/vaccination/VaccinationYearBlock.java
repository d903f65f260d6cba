/*
 * Pairs a display label with a list of child vaccines, using plain getters and setters without
 * checks; both fields start null.
 */
package fr.torrolix.valbetia.activities.vaccination;

import fr.torrolix.valbetia.doi.objects.VaccineChild;

import java.util.List;

public class VaccinationYearBlock
{
	private String label;
	
	private List<VaccineChild> prdcts;

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public List<VaccineChild> getPrdcts()
	{
		return prdcts;
	}

	public void setPrdcts(List<VaccineChild> prdcts)
	{
		this.prdcts = prdcts;
	}
}
