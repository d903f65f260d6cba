/*
 * Provides the form to create or edit a single disease or surgery entry, with a date, a name and
 * an optional treatment. The date field starts at today's date in ValbetiaStatic.DATE_FORMAT. When
 * the DISEASE extra matches a stored entry, the fields are prefilled with its values and that same
 * object is updated on save. Saving first runs checkProperTextEntered, which parses and stores the
 * date field as a side effect. onClick then copies the fields into the entry, stores it for the
 * child and closes the page.
 */
package fr.torrolix.valbetia.activities.medical;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MedicalCreationActivity extends ValbetiaActivity implements OnClickListener {

	private ViewGroup diseaseLayout;
	private InfosItemView diseaseItem;
	private Child child;
	private ViewGroup dateLayout;
	private InfosItemView dateItem;
	private InfosItemView treatmentItem;
	private ViewGroup treatmentLayout;
	/**
	 * Stays null in create mode. It is non-null when an existing entry was loaded, and then
	 * onClick updates that object in place.
	 */
	private DiseaseSurgeryAndTraitement myDisease = null;
	private Button saveBtn;
	/**
	 * Set only by checkProperTextEntered and read by onClick, so validation must run before the
	 * entry is filled.
	 */
	private Date date;

	@Override
	protected View createSubPage() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_medical_creation, null);
		LayoutParams mLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainview.setLayoutParams(mLP);
		dateLayout = (ViewGroup) mainview.findViewById(R.id.page_medical_creation_date);
		diseaseLayout = (ViewGroup) mainview.findViewById(R.id.page_medical_creation_disease_surgeries);
		treatmentLayout = (ViewGroup) mainview.findViewById(R.id.page_medical_creation_treatment);
		saveBtn = (Button) mainview.findViewById(R.id.page_medical_creation_save_button);
		saveBtn.setOnClickListener(this);
		
		dateItem = new InfosItemView(this);
		dateItem.setCenterText(R.string.diseases_surgeries_add_adddiseasessurgeries_date);
		dateItem.ShowFirstEdit();
		dateItem.getFirstEdit().setHint(R.string.date_format_hint);
		dateItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
		dateItem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
		DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		// Today's date is only the default; it is overwritten below when editing an existing
		// entry.
		dateItem.getFirstEdit().setText(dateFormat.format(new Date()));
		dateLayout.addView(dateItem);
		
		diseaseItem = new InfosItemView(this);
		diseaseItem.setCenterText(R.string.diseases_surgeries_add_adddiseasessurgeries_diseasessurgeries);
		diseaseItem.ShowFirstEdit();
		diseaseLayout.addView(diseaseItem);
		
		treatmentItem = new InfosItemView(this);
		treatmentItem.setCenterText(R.string.diseases_surgeries_add_adddiseasessurgeries_treatment);
		treatmentItem.ShowFirstEdit();
		treatmentLayout.addView(treatmentItem);
		
		int cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);
		
		// Editing an existing entry: prefill the fields
		int disease = getIntent().getExtras().getInt("DISEASE");
		// When the DISEASE extra is absent, getInt yields 0. The form switches to edit mode only
		// if getDiseaseById returns a non-null entry for that id.
		myDisease = ValbetiaDOI.getDiseaseById(disease);
		if(myDisease != null){
			dateItem.getFirstEdit().setText(ValbetiaUtils.getTextDate(myDisease.getDate()));
			diseaseItem.getFirstEdit().setText(myDisease.getName());
			treatmentItem.getFirstEdit().setText(myDisease.getTreatment());
		}
		return mainview;
	}

	@Override
	protected void configure(){
		header.showHomebutton();
	}

	@Override
	public void onClick(View v) {
		if(checkProperTextEntered()){
			if(myDisease == null)
				myDisease = new DiseaseSurgeryAndTraitement(5);
			myDisease.setDate(date);
			myDisease.setName(diseaseItem.getFirstEdit().getText().toString());
			myDisease.setTreatment(treatmentItem.getFirstEdit().getText().toString());
			// The same call is used for both new and edited entries.
			ValbetiaDOI.addDiseaseAndTraitement(myDisease, child);
			finish();
		}
	}
	
	/**
	 * Checks the date and the name without stopping at the first failure, so every invalid label
	 * turns red in one pass; the treatment field is not checked. Returns false after showing the
	 * missing-data popup.
	 */
	private boolean checkProperTextEntered(){
		boolean confirmNull = true;
		boolean confirmFormat = true;
		
		try {
			// An empty date counts as missing and is not parsed, so `date` keeps its earlier
			// value.
			if(ValbetiaUtils.isEditTextNull(dateItem)){
				dateItem.getCentertext().setTextColor(Color.RED);
				confirmNull = false;
			}
			else
			{
				// Parsing is done against the child's birth date. A ValbetiaException marks the date
				// invalid and leaves `date` unchanged, but saving is then blocked.
				date = ValbetiaUtils.parseDate(child.getBirthDate(),dateItem.getFirstEdit().getText().toString());
				// The label colour is reset only after a successful parse, so a throwing parse
				// skips this line and the label stays red.
				dateItem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
			}
		} catch (ValbetiaException e) {
			confirmFormat = false;
			dateItem.getCentertext().setTextColor(Color.RED);
		}
		
		// An empty name is flagged as missing and turned red; a non-empty one gets the normal
		// label colour back, which clears any earlier red.
		if(ValbetiaUtils.isEditTextNull(diseaseItem)){
			diseaseItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		}
		else
			diseaseItem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
		
		if(!(confirmNull&&confirmFormat)){
			String msg = getPopupMissingDataText();
			AlertDialog popup = new AlertDialog(this, msg);
			// The popup is only configured here; the page stays open so the user can correct the
			// highlighted fields.
			popup.configureLayout();
			return false;
		}
		else
			return true;
	}
	

}
