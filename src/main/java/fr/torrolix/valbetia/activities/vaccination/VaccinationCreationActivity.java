/*
 * Records a vaccination for one child: a disease name, a vaccination date and any number of
 * booster rows, each giving an offset in years, months, weeks or days. The booster add button
 * builds rows into itemViewList, and refreshLayout rebuilds the booster container from that list,
 * so each change to the list is followed by requestRefresh. On save, checkProperTextEntered
 * validates the fields and stores the parsed date in the date field, which the save handler then
 * passes to VaccineChild.newInstance. getBoosterDate turns each booster offset into an absolute
 * date, which is stored with its 1-based position.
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
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.adapter.SpinnerAdapter;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VaccinationCreationActivity extends ValbetiaActivity {

	private Button savebtn;

	private Child child;
	/**
	 * Id read from the "CHILDID" intent extra and used to load the child whose birth date bounds
	 * the vaccination date.
	 */
	private int cid;

	private ViewGroup diseaseLayout;
	private InfosItemView diseaseItem;
	
	private ViewGroup dateLayout;
	private InfosItemView dateItem;
	
	private ViewGroup boosterLayout;
	private InfosItemView boosterItem;

	
	/**
	 * Booster rows in display order; position i is labelled and saved as booster i+1.
	 */
	private List<InfosItemView> itemViewList = new ArrayList<InfosItemView>();
	private ViewGroup boosterContentLayout;
	/**
	 * Number given to the next new booster row; adding and deleting a row keep it one above the
	 * row count.
	 */
	private int boosterIndex = 1;
	/**
	 * Set by checkProperTextEntered when the date text parses, so validation must run before the
	 * save handler reads it.
	 */
	private Date date;
	/**
	 * Spinner labels whose order matters: getBoosterDate switches on the selected position, 0
	 * years, 1 months, 2 weeks, 3 days.
	 */
	private static final ArrayList<String> TIME_LIST = new ArrayList<String>();
	static {
		TIME_LIST.add(ValbetiaStatic.getYEAR_MAJU());
		TIME_LIST.add(ValbetiaStatic.getMONTH_MAJU());
		TIME_LIST.add(ValbetiaStatic.getWEEK_MAJU());
		TIME_LIST.add(ValbetiaStatic.getDAY_MAJU());
	}
	
	@Override 
	protected View createSubPage()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup	mainview = (ViewGroup) inflater.inflate(R.layout.page_vaccination_creation, null);
		mainview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		diseaseLayout 	= (ViewGroup) mainview.findViewById(R.id.page_vaccination_creation_disease);
		dateLayout	= (ViewGroup) mainview.findViewById(R.id.page_vaccination_creation_date);
		boosterLayout		= (ViewGroup) mainview.findViewById(R.id.page_vaccination_creation_booster);
		savebtn		= (Button) mainview.findViewById(R.id.page_vaccination_creation_save_button);
		boosterContentLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_creation_booster_content);
		
		/* **** DISEASE ******** */
		diseaseItem 	= new InfosItemView(this);
		diseaseItem.ShowFirstEdit();
		diseaseLayout.addView(diseaseItem);

		/* ***** DATE *********** */
		dateItem 	= new InfosItemView(this);
		dateItem.setCenterText(R.string.add_vaccination_newvaccine_date);
		dateItem.ShowFirstEdit();
		dateItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
		dateItem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
		dateItem.getFirstEdit().setHint(R.string.date_format_hint);
		java.text.DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		// Prefilled with today in the shared format, so saving without editing records today's
		// date.
		dateItem.getFirstEdit().setText( dateFormat.format(new Date()));
		dateLayout.addView(dateItem);

		
		/* ***** BOOSTER *********** */
		boosterItem = new InfosItemView(this);
		boosterItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_add);
		boosterLayout.addView(boosterItem);
		boosterItem.getRightFirstBtn().setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				final InfosItemView itemvw = new InfosItemView(VaccinationCreationActivity.this);
				// Uses the counter then increments it, e.g. with two rows the new row is labelled
				// "3" and the counter becomes 4.
				itemvw.setCenterText(""+boosterIndex++);
				itemvw.ShowFirstEdit();
				itemvw.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
				itemvw.getRightSpinner().setAdapter(new SpinnerAdapter(VaccinationCreationActivity.this, TIME_LIST));
				itemvw.getRightSpinner().setPromptId(R.string.app_name);
				itemvw.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
				itemvw.getRightFirstBtn().setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						// Removes the row from both the container and the list, renumbers the rest
						// 1..n, then lowers the counter to match.
						boosterContentLayout.removeView(itemvw);
						itemViewList.remove(itemvw);
						reorderListViews();
						boosterIndex--;
						requestRefresh();
					}
				});
				// The row is not added to the container here; requestRefresh rebuilds the
				// container from the list.
				itemViewList.add(itemvw);
				requestRefresh();
			}
		});

		
		/* ***** SAVE BUTTON *********** */
		cid   = this.getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);
		savebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){

				// Validation also fills the date field used on the next lines.
				if (checkProperTextEntered()) {
					String diseaseName = diseaseItem.getFirstEdit().getEditableText().toString();
					VaccineChild vaccineChild = VaccineChild.newInstance(date, diseaseName, child);

					// Boosters are saved only when a vaccine with a date was created.
					if (vaccineChild != null && vaccineChild.getDate() != null) {
						// Rows whose offset yields no date are dropped and i is stepped back so
						// the row shifted into slot i is not skipped. Numbers close up, e.g. rows
						// "2", empty, "5" save boosters 1 and 2.
						for (int i = 0; i < itemViewList.size(); i++) {
							Date dateBooster = getBoosterDate(vaccineChild, i);
							if (dateBooster != null) {
								ValbetiaDOI.addVaccineChildBooster(vaccineChild, i+1, dateBooster);				
							}
							else {
								itemViewList.remove(i);
								i--;
							}
						}

						finish();
					}
				}
			}
		});

		return(mainview);
	}

	/**
	 * Relabels rows 1..n after a deletion; the counter is adjusted separately by the caller.
	 */
	private void reorderListViews(){
		for (int i = 0; i < itemViewList.size(); i++){
			itemViewList.get(i).setCenterText(Integer.toString(i+1));
		}
	}
	
	
	/**
	 * Returns the vaccine date plus the row's offset in the selected unit, or null when the row's
	 * text is empty or not a number.
	 */
	private Date getBoosterDate(VaccineChild vaccineChild, int index){

		Date date = null;

		if (ValbetiaUtils.isEditTextNull(itemViewList.get(index)) == false){
			
			try {
			switch (itemViewList.get(index).getRightSpinner().getSelectedItemPosition()){
			case 0: //Years
				// The year is treated as the third "/" part, as parseDate does, e.g. "15/03/2020"
				// plus 2 gives "15/03/2022". If the split does not give three parts the string
				// stays empty, parsing throws, and null is returned.
				String _dateYear = "";
				DateFormat dateFormatYear = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
				String num = itemViewList.get(index).getFirstEdit().getText().toString();
				
				DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
				String _dateYearChild = dateFormat.format(vaccineChild.getDate());
				List<String> dateNums = Arrays.asList(_dateYearChild.split("/"));
				if (dateNums.size() == 3){
					_dateYear = dateNums.get(0) + "/" + dateNums.get(1) + "/" + (Integer.parseInt(dateNums.get(2)) 
								 + Integer.parseInt(num));
				}
				
				try {
					date = dateFormatYear.parse(_dateYear);
				}
				catch (ParseException e){
					e.printStackTrace();
				}
				break;
				
			case 1: //Months
				// Calendar.add clamps the day to the target month's length, e.g. 31 January plus
				// one month gives the last day of February.
				Calendar calendarMonth = Calendar.getInstance();
				calendarMonth.setTime(vaccineChild.getDate());
				calendarMonth.add(Calendar.MONTH, Integer.parseInt(itemViewList.get(index).getFirstEdit().getText().toString()));
				date = calendarMonth.getTime();
				break;
				
			case 2: //Weeks
				// Parsing to long first keeps the multiplication in long arithmetic; one week is
				// 604,800,000 ms.
				long timeWeek = vaccineChild.getDate().getTime() + 
				Long.parseLong(itemViewList.get(index).getFirstEdit().getText().toString()) * 1000 * 60 * 60 * 24 * 7;
				date = new Date(timeWeek);
				break;
				
			case 3: //Days
				long timeDay = vaccineChild.getDate().getTime() + 
				Long.parseLong(itemViewList.get(index).getFirstEdit().getText().toString()) * 1000 * 60 * 60 * 24;
				date = new Date(timeDay);
				break;
			
		}
			}
			catch (NumberFormatException e){
				// Non-numeric text in any unit, including the years case, ends here and returns
				// null, which makes the save loop drop the row.
				date = null;
			}
			
	}
		
		return date;
	}
	
	/**
	 * Marks each failing field's label red and each passing one grey, shows one popup if anything
	 * failed and returns whether all fields passed.
	 */
	private boolean checkProperTextEntered(){

		boolean confirmNull = true;
		boolean confirmFormat = true;
		int colorGrey = getResources().getColor(R.color.s_grey_clair);
		
		// Disease name
		if(diseaseItem.getFirstEdit().getEditableText().toString() == null || 
				diseaseItem.getFirstEdit().getEditableText().toString().length() == 0){
			diseaseItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		}
		else {
			diseaseItem.getCentertext().setTextColor(colorGrey);
		}
		
		// Disease date
		String dateString = dateItem.getFirstEdit().getText().toString();
		if(dateString == null || dateString.length() <= 0){
			dateItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		}
		else {
			try {
				// The field is assigned only on success; on failure the method returns false, so
				// save does not use a stale value.
				date = parseDate(child.getBirthDate(), dateString);
				dateItem.getCentertext().setTextColor(colorGrey);
			}
			catch (ValbetiaException e){
				// Only these two exceptions mark the date as invalid.
				if (e == ValbetiaException.EXCEPTION_DATE_FORMAT || e == ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH){
					confirmFormat = false;
					dateItem.getCentertext().setTextColor(Color.RED);
				}	
			}
	}
		
		if(!confirmFormat || !confirmNull)
		{
			// A single popup covers both missing and badly formatted fields.
			String msg = getPopupMissingDataText();

			AlertDialog popup = new AlertDialog(this, msg);
			popup.configureLayout();

			return false;
		}

		return true;
	}

	/**
	 * Parses a date with the shared format and rejects out-of-range day or month fields, or a date
	 * before the birthday, by throwing the matching ValbetiaException.
	 */
	public Date parseDate(Date birthday, String _date) throws ValbetiaException{
		SimpleDateFormat format = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		// Non-lenient parsing makes out-of-range fields throw ParseException instead of rolling
		// over, as "32/01" would into February.
		format.setLenient(false);
		Date date;
		try{
			date = format.parse(_date);
			List<String> datas = Arrays.asList(_date.split("/"));
			boolean day = false;
			boolean month = false;
			// The first two parts must be a day from 1 to 31 and a month from 1 to 12.
			if (Integer.parseInt(datas.get(0)) <= 0 || Integer.parseInt(datas.get(0)) > 31) {
				day = true;				
			}
			if (Integer.parseInt(datas.get(1)) <= 0 || Integer.parseInt(datas.get(1)) > 12){
				month = true;
			}
			if (day || month){
				throw ValbetiaStatic.ValbetiaException.EXCEPTION_DATE_FORMAT;
			}
			else if (date.before(birthday)){
				throw ValbetiaStatic.ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH;
			}
		}catch(ParseException e){
			throw ValbetiaStatic.ValbetiaException.EXCEPTION_DATE_FORMAT;
		}
		return date;
	}


	@Override
	protected void requestRefresh()
	{
		super.requestRefresh();
		refreshLayout();
	}

	@Override
	public void refreshLayout()
	{
		super.refreshLayout();
		
		// Hidden first and shown only once a row is added, so an empty list leaves the container
		// hidden; rows are re-added in list order, keeping the text already typed in them.
		boosterContentLayout.setVisibility(View.GONE);
		if (itemViewList.size() > 0){
			boosterContentLayout.removeAllViews();			
			for (int i = 0; i < itemViewList.size(); i++){
				boosterContentLayout.setVisibility(View.VISIBLE);
				boosterContentLayout.addView(itemViewList.get(i));
			}
		}
	}
	
	@Override
	protected void configure()
	{
		// The only header setup this screen makes is to show the home button.
		header.showHomebutton();                           
	}

}
