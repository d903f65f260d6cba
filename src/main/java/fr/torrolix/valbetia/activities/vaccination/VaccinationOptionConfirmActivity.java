/*
 * Confirms one optional vaccine for a child by recording the date it was given. createSubPage
 * reads the vaccine primary key, the child id and an optional confirm-mode flag from the intent.
 * It shows the disease read-only and fills the date field with the vaccine's stored date in
 * confirm mode, or with today otherwise. On the confirm button, confirmProperTextEntered parses
 * the date against the child's birth date and colours the field and shows an alert on failure.
 * Only when it returns true does onClick save the vaccine as valid and non-optional and close the
 * screen.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.FranklinTextView;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.Date;

public class VaccinationOptionConfirmActivity extends ValbetiaActivity 
implements View.OnClickListener{


	// INTENT
	public static final String EXTRA_VACCINE_ID = "\tVACCINEID";
	public static final String EXTRA_CONFIRM_MODE = "COMFIRM_MODE"; 

	private Button confirmbtn;

	private int vpk,cid;
	private Child child;
	private VaccineChild vaccineChild;
	/**
	 * getBoolean returns false when the extra is absent, as when this screen is started from the
	 * option list, so the date then starts at today.
	 */
	private boolean mode = false;
	/**
	 * confirmProperTextEntered sets this field on a successful parse, and onClick reads it only
	 * after that method returns true.
	 */
	private Date date;

	private ViewGroup diseaseLayout;
	private ViewGroup dateLayout;
	private InfosItemView diseaseItem;
	private InfosItemView dateItem;


	@Override
	protected View createSubPage() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup)inflater.inflate(R.layout.page_vaccination_confirm, null);
		mainview.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		diseaseLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_confirm_disease);
		dateLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_confirm_date);
		confirmbtn = (Button) mainview.findViewById(R.id.page_vaccination_confirm_confirmbtn);
		((FranklinTextView) mainview.findViewById(R.id.page_vaccination_confirm_title)).setText(R.string.add_vaccination_newvaccine_title);

		vpk = getIntent().getExtras().getInt(EXTRA_VACCINE_ID);
		vaccineChild = ValbetiaDOI.getVaccineChild(vpk);
		cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);
		mode = getIntent().getExtras().getBoolean(EXTRA_CONFIRM_MODE);

		diseaseItem = new InfosItemView(this);
		diseaseItem.setEditvwTitle(R.string.confirm_vaccine_nodate_vaccineconfirmation_disease);
		// The disease is shown as the hint of a disabled field, so it can be seen but not edited.
		diseaseItem.getFirstEdit().setHint(vaccineChild.getDisease());
		diseaseItem.getFirstEdit().setEnabled(false);
		diseaseLayout.addView(diseaseItem);
		
		
		dateItem = new InfosItemView(this);
		dateItem.setEditvwTitle(R.string.add_vaccination_newvaccine_date);
		dateItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
		dateItem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
		dateItem.getFirstEdit().requestFocus();
		dateItem.getFirstEdit().setHint(R.string.date_format_hint);

		if (mode) { 
			dateItem.getFirstEdit().setText(ValbetiaUtils.getTextDate(vaccineChild.getDate()));
		}else{
			dateItem.getFirstEdit().setText(ValbetiaUtils.getTextDate(new Date()));
		}
		dateLayout.addView(dateItem);

		confirmbtn.setOnClickListener(this);

		return mainview;
	}


	@Override
	protected void configure() {
		header.showHomebutton();
	}

	@Override
	protected int getMenuResource() {
		return R.menu.menu_vaccination;
	}


	public void onClick(View v) {
		if (confirmProperTextEntered()) {
			// The date, valid flag and optional flag are all set before updateVaccineChild, so the
			// stored row carries all three before updateOptional runs.
			vaccineChild.setDate(date);
			vaccineChild.setValid(true);
			vaccineChild.setOptional(false);
			ValbetiaDOI.updateVaccineChild(vaccineChild);
			ValbetiaDOI.updateOptional( vaccineChild );
			finish();
		}
	}

	private boolean confirmProperTextEntered() {
		boolean confirmFormat = true;
		boolean confirmNull = true;

		// Empty text skips parsing and goes to the else branch, which marks the field red and
		// counts as missing data.
		String dateString = dateItem.getFirstEdit().getText().toString();
		if (dateString != null && dateString.length() > 0) {
			try {
				date = ValbetiaUtils.parseDate(child.getBirthDate(), dateString);
				dateItem.getCentertext().setTextColor(Color.BLACK);
			} catch (ValbetiaStatic.ValbetiaException e) {
				// A format error shows no alert of its own; it falls through to the missing-data
				// popup below, the same one shown for empty text.
				if (e == ValbetiaStatic.ValbetiaException.EXCEPTION_DATE_FORMAT ){
					confirmFormat = false;
					dateItem.getCentertext().setTextColor(Color.RED);
				}else if (e == ValbetiaStatic.ValbetiaException.EXCEPTION_OUT_OF_DATE ) {
					dateItem.getCentertext().setTextColor(Color.RED);
					String msg = getFuturDateDataText();
					AlertDialog popup = new AlertDialog(this,msg);
					popup.configureLayout();
					return false;
				}else if (e == ValbetiaStatic.ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH ) {
					dateItem.getCentertext().setTextColor(Color.RED);
					String msg = getBeforeBirthDateDataText();
					AlertDialog popup = new AlertDialog(this,msg);
					popup.configureLayout();
					return false;
				}
			}
		}else{
			dateItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		}


		// For example, empty text gives confirmNull false, and "abc" gives confirmFormat false.
		// Either one shows the missing-data alert and returns false.
		if (!(confirmFormat && confirmNull) )  {
			String msg = this.getPopupMissingDataText();
			AlertDialog popup = new AlertDialog(this,msg);
			popup.configureLayout();
			return false;
		}

		return true;
	}




}
