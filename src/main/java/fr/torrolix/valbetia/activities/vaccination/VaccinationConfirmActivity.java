/*
 * Shows one vaccine's disease, which cannot be edited, and a date field, and on the button click
 * saves the entered date and marks the vaccine valid. createSubPage loads the VaccineChild and
 * Child from intent extras. The confirm-mode flag chooses the starting date: the vaccine's own
 * date when it is true, today otherwise. onClick calls confirmProperTextEntered, which parses the
 * text against the child's birth date into the date field. Only when that succeeds does onClick
 * write the date and the valid flag and finish.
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
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.Date;

/**
 * 
 * 
 * Screen displayed when user want to
 * confirm the date of a vaccination
 * 
 *
 */
public class VaccinationConfirmActivity extends ValbetiaActivity implements View.OnClickListener {

	/**
	 * Same tab-prefixed key text as in VaccinationCalendarCreationActivity, so one intent extra
	 * works for both screens.
	 */
	public final static String EXTRA_VACCINE_ID = "\tVACCINEID";
	/**
	 * Optional boolean extra. If it is missing, getBoolean returns false and the field starts at
	 * today.
	 */
	public final static String EXTRA_CONFIRM_MODE = "COMFIRM_MODE";

	private ViewGroup diseaseLayout;
	private ViewGroup dateLayout;
	private Button confirmbtn;

	private InfosItemView dateItem, diseaseItem;

	private int vpk;
	private VaccineChild vaccineChild;
	private int cid;
	private Child child;

	private boolean mode = false;

	/**
	 * Set only by a successful parse in confirmProperTextEntered. onClick reads it right after
	 * that parse returns true.
	 */
	private Date date;

	@Override
	protected View createSubPage() {

		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_vaccination_confirm, null);
		mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		diseaseLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_confirm_disease);
		dateLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_confirm_date);
		confirmbtn = (Button) mainview.findViewById(R.id.page_vaccination_confirm_confirmbtn);

		vpk = getIntent().getExtras().getInt(EXTRA_VACCINE_ID);
		vaccineChild = ValbetiaDOI.getVaccineChild(vpk);

		cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);

		mode = getIntent().getExtras().getBoolean(EXTRA_CONFIRM_MODE);

		diseaseItem = new InfosItemView(this);
		diseaseItem.setEditvwTitle(R.string.confirm_vaccine_nodate_vaccineconfirmation_disease);
		// The disease is shown as the hint of a disabled field, so it can't be edited and gives no
		// text value.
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
		} else {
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

	@Override
	public void onClick(View v) {
		// The record is updated only after validation passes. On failure the screen stays open
		// with a popup.
		if (confirmProperTextEntered()) {
			vaccineChild.setDate(date);
			vaccineChild.setValid(true);
			ValbetiaDOI.updateVaccineChild(vaccineChild);
			finish();
		}
	}

	/**
	 * Returns true only for non-empty text that parses. A date out of range or a date before birth
	 * shows its own popup and returns at once. Empty text or a bad format falls through to the
	 * general missing-data popup.
	 */
	private boolean confirmProperTextEntered() {
		boolean confirmNull = true;
		boolean confirmFormat = true;
		final String dateString = dateItem.getFirstEdit().getText().toString();

		if ((dateString == null) || (dateString.length() <= 0)) {
			dateItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		} else {
			try {
				date = ValbetiaUtils.parseDate(child.getBirthDate(), dateString);
				dateItem.getCentertext().setTextColor(Color.BLACK);
			} catch (ValbetiaException e) {
				if (e == ValbetiaException.EXCEPTION_DATE_FORMAT) {
					confirmFormat = false;
					dateItem.getCentertext().setTextColor(Color.RED);
				} else if (e == ValbetiaException.EXCEPTION_OUT_OF_DATE) {
					dateItem.getCentertext().setTextColor(Color.RED);
					final String msg = getFuturDateDataText();
					final AlertDialog popup = new AlertDialog(VaccinationConfirmActivity.this, msg);
					popup.configureLayout();
					return false;
				} else if (e == ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH) {
					dateItem.getCentertext().setTextColor(Color.RED);
					final String msg = getNewVaccinFuturDateDateDataText();
					final AlertDialog popup = new AlertDialog(VaccinationConfirmActivity.this, msg);
					popup.configureLayout();
					return false;
				}
			}
		}
		// This point is reached only after a successful parse or an empty or badly formatted
		// entry, because the other errors returned early.
		if (confirmFormat && confirmNull) {
			return true;
		} else {
			final String msg = getPopupMissingDataText();
			final AlertDialog popup = new AlertDialog(VaccinationConfirmActivity.this, msg);
			popup.configureLayout();
			return false;
		}

	}

}
