/*
 * Builds a form that fills in an event title, start and end date and time fields, and a yes/no
 * repeat spinner for one child's vaccine, then inserts that event into a device calendar.
 * createSubPage loads the VaccineChild and Child from the intent extras before it builds the
 * from/to rows, because configureFromToLayout reads the vaccine's dates. The save click checks
 * each field and colours its label, then chooses a calendar: a dialog when there are several, the
 * only one directly, or a failure dialog when there are none. addInCalendar parses the fields,
 * inserts the event and saves the record, and showResultDialog stores the start date.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.app.dialogs.SelectCalendarDialog;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.adapter.SpinnerAdapter;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.ButtonClickHandler;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.listener.TimeTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.utils.GoogleCalendarUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 
 * 
 * Screen displayed when user want to
 * add a vaccination date to his calendar
 * 
 *
 */
public class VaccinationCalendarCreationActivity extends ValbetiaActivity implements ButtonClickHandler {


    /**
     * Key of the int extra that holds the vaccine record id. The literal starts with a tab
     * character, so callers must pass this constant rather than retype the text.
     */
    public final static String EXTRA_VACCINE_ID = "\tVACCINEID";

    /**
     * Filled once in the static block with ValbetiaStatic's yes and no texts. addInCalendar
     * compares the selected text against " YES " and " NO ", and any other text leaves repeat off.
     */
    private final static ArrayList<String> REPEAT_LIST = new ArrayList<String>();

    /**
     * Shared static formatter, used here only to show the default date in configureFromToLayout.
     * SimpleDateFormat keeps mutable state, so use it only from the UI thread.
     */
    private static SimpleDateFormat sdf;

    static {
	REPEAT_LIST.add(ValbetiaStatic.getYES());
	REPEAT_LIST.add(ValbetiaStatic.getNO());
	sdf = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
    }

    private ViewGroup eventLayout;
    private ViewGroup fromLayout;
    private ViewGroup toLayout;
    private ViewGroup repeatLayout;
    private Button savebtn;

    private InfosItemView eventItem, fromItem, toItem, repeatItem;

    private int vpk;
    private VaccineChild vaccineChild;
    private int cid;
    private Child child;

    /**
     * Start of the last insert attempt. addInCalendar resets it to null and sets it, and
     * showResultDialog reads it to save it as the vaccine's calendar date after a success.
     */
    private Date beginDate;

    @Override
    protected View createSubPage() {

	final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	final ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_vaccination_calendar_creation, null);
	mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	eventLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_calendar_creation_event);
	fromLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_calendar_creation_from);
	toLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_calendar_creation_to);
	repeatLayout = (ViewGroup) mainview.findViewById(R.id.page_vaccination_calendar_creation_repeat);
	savebtn = (Button) mainview.findViewById(R.id.page_vaccination_calendar_creation_save_button);

	// getExtras() must be non-null. The vaccine has to be loaded here because
	// configureFromToLayout, called below, reads its dates.
	vpk = getIntent().getExtras().getInt(EXTRA_VACCINE_ID);
	vaccineChild = ValbetiaDOI.getVaccineChild(vpk);

	// The child id uses the plain "CHILDID" key, not a constant.
	cid = getIntent().getExtras().getInt("CHILDID");
	child = ValbetiaDOI.getChild(cid);

	eventItem = new InfosItemView(this);
	eventItem.setCenterText(R.string.add_to_calendar_addvaccinecalendar_event);
	eventItem.ShowFirstEdit();
	// The default title is the disease, a space, then the child's first name. The user can edit
	// it, and an empty title blocks saving.
	eventItem.getFirstEdit().setText(vaccineChild.getDisease() + " " + child.getFirstName());
	eventLayout.addView(eventItem);

	fromItem = new InfosItemView(this);
	fromItem.setCenterText(R.string.add_to_calendar_addvaccinecalendar_from);
	// true gives the start row a default time of 12:00. The end row below gets false and so 13:00,
	// which makes a one-hour default event.
	configureFromToLayout(fromItem, true);
	fromLayout.addView(fromItem);

	toItem = new InfosItemView(this);
	toItem.setCenterText(R.string.add_to_calendar_addvaccinecalendar_to);
	configureFromToLayout(toItem, false);
	toLayout.addView(toItem);

	repeatItem = new InfosItemView(this);
	repeatItem.setSpinnervwTitle(R.string.add_to_calendar_addvaccinecalendar_repeat);
	repeatItem.getRightSpinner().setAdapter(new SpinnerAdapter(this, REPEAT_LIST));
	repeatItem.getRightSpinner().setPromptId(R.string.add_to_calendar_addvaccinecalendar_repeat);
	repeatLayout.addView(repeatItem);

	savebtn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(final View v) {
		// confirmNull records an empty field and confirmFormat a badly formatted one. Both must
		// still be true to go on. Each check only sets its row's label to red or black.
		boolean confirmNull = true;
		boolean confirmFormat = true;
		final String fromDate = fromItem.getFirstEdit().getText().toString();
		final String fromTime = fromItem.getSecondEdit().getText().toString();
		final String toDate = toItem.getFirstEdit().getText().toString();
		final String toTime = toItem.getSecondEdit().getText().toString();


		if ((eventItem.getFirstEdit().getText() == null) || (eventItem.getFirstEdit().getText().length() == 0)) {
		    eventItem.getCentertext().setTextColor(Color.RED);
		    confirmNull = false;
		} else {
		    eventItem.getCentertext().setTextColor(Color.BLACK);
		}
		if ((fromDate == null) || (fromDate.length() <= 0)) {
		    fromItem.getCentertext().setTextColor(Color.RED);
		    confirmNull = false;
		} else {
		    if (!confirmDate(fromDate)) {
			confirmFormat = false;
			fromItem.getCentertext().setTextColor(Color.RED);
		    } else if ((fromDate != null) && (fromDate.length() > 0)) {
			fromItem.getCentertext().setTextColor(Color.BLACK);
		    }
		}
		// The date and the time of one row share a label, so a valid time turns it black only if
		// the date is also valid. Otherwise a good time would hide a bad date.
		if ((fromTime == null) || (fromTime.length() <= 0)) {
		    fromItem.getCentertext().setTextColor(Color.RED);
		    confirmNull = false;
		} else {
		    if (!confirmTime(fromTime)) {
			confirmFormat = false;
			fromItem.getCentertext().setTextColor(Color.RED);
		    } else if (confirmDate(fromDate)) {
			fromItem.getCentertext().setTextColor(Color.BLACK);
		    }
		}
		if ((toDate == null) || (toDate.length() <= 0)) {
		    toItem.getCentertext().setTextColor(Color.RED);
		    confirmNull = false;
		} else {
		    if (!confirmDate(toDate)) {
			confirmFormat = false;
			toItem.getCentertext().setTextColor(Color.RED);
		    } else if ((toDate != null) && (toDate.length() > 0)) {
			toItem.getCentertext().setTextColor(Color.BLACK);
		    }
		}
		if ((toTime == null) || (toTime.length() <= 0)) {
		    toItem.getCentertext().setTextColor(Color.RED);
		    confirmNull = false;
		} else {
		    if (!confirmTime(toTime)) {
			confirmFormat = false;
			toItem.getCentertext().setTextColor(Color.RED);
		    } else if (confirmDate(toDate)) {
			toItem.getCentertext().setTextColor(Color.BLACK);
		    }
		}

		// The calendar map's values are used as calendar ids.
		if (confirmFormat && confirmNull) {
		    final Map<String, String> calendarsIDs = GoogleCalendarUtils.getCalendarsInfos(VaccinationCalendarCreationActivity.this);
		    if (calendarsIDs.size() > 1) {
			final SelectCalendarDialog scd = new SelectCalendarDialog(VaccinationCalendarCreationActivity.this, calendarsIDs, null);
			scd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			    @Override
			    public void onDismiss(final DialogInterface dialog) {
				// Nothing is inserted when the dialog gives back no calendar id.
				final String calId = ((SelectCalendarDialog) dialog).getCalId();
				if (calId != null) {
				    addInCalendar(calId);
				}

			    }
			});
			scd.show();
		    } else if (calendarsIDs.size() == 1) {
			// A single calendar is used directly, without asking the user.
			addInCalendar((String) calendarsIDs.values().toArray()[0]);
		    } else {
			// With no calendar, the failure dialog is shown and no insert is tried.
			showResultDialog(false);
		    }
		} else {
		    // A red label shows which row is at fault. The popup gives the general missing-data
		    // message.
		    final GenericDialog popup = new AlertDialog(VaccinationCalendarCreationActivity.this, getPopupMissingDataText());
		    popup.configureLayout();
		}


	    }

	    // Parsing is strict, so a day past its month's end fails, and the parts split on "/" are
	    // also range checked. The first part must be 1–31 and the second 1–12. The year is not
	    // range checked.
	    private boolean confirmDate(final String string) {
		final SimpleDateFormat curFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		curFormat.setLenient(false);
		final boolean retval = false;
		try {
		    curFormat.parse(string);
		    final List<String> datas = Arrays.asList(string.split("/"));
		    if (((Integer.parseInt(datas.get(0)) <= 0) || (Integer.parseInt(datas.get(0)) > 31)) || ((Integer.parseInt(datas.get(1)) <= 0) || (Integer.parseInt(datas.get(1)) > 12))) {
			return retval;
		    }
		    return true;
		} catch (final ParseException e) {
		    return retval;
		}
	    }

	    // The parse here is lenient, so "24:30" parses. The range checks on the parts split by ":"
	    // then reject hour 24, so valid hours are 0–23 and valid minutes 0–59.
	    private boolean confirmTime(final String string) {
		final SimpleDateFormat curFormat = new SimpleDateFormat("HH:mm");
		final boolean retval = false;
		try {
		    curFormat.parse(string);
		    final List<String> datas = Arrays.asList(string.split(":"));
		    if (((Integer.parseInt(datas.get(0)) < 0) || (Integer.parseInt(datas.get(0)) >= 24)) || ((Integer.parseInt(datas.get(1)) < 0) || (Integer.parseInt(datas.get(1)) >= 60))) {
			return retval;
		    }
		    return true;
		} catch (final ParseException e) {
		    return retval;
		}
	    }
	});

	return mainview;
    }

    /**
     * Both rows show the same default date: the vaccine's date, or its saved calendar date once
     * isAddToCalendar is set. fromto only picks the default time. The weights 2, 3.5 and 2 split
     * the row width between label, date and time.
     */
    private void configureFromToLayout(final InfosItemView item, final boolean fromto) {
	item.ShowFirstEdit();
	item.ShowSecondEdit();
	item.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
	item.getFirstEdit().addTextChangedListener(new DateTextWatcher());
	item.getFirstEdit().setHint(R.string.date_format_hint);
	Date date = vaccineChild.getDate();
	if (vaccineChild.isAddToCalendar()) {
	    date = vaccineChild.getDateCalendar();
	}
	item.getFirstEdit().setText(sdf.format(date));
	item.getSecondEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
	item.getSecondEdit().addTextChangedListener(new TimeTextWatcher());
	item.getSecondEdit().setHint(R.string.time_format_hint);
	item.getSecondEdit().setText(fromto ? "12:00" : "13:00");
	item.getCentertext().setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
	item.getFirstEdit().setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3.5f));
	item.getSecondEdit().setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }

    private void addInCalendar(final String calId) {
	boolean insertedstatus = true;
	Boolean isrepeat = false;


	final Date currentdate = new Date();
	// A parse failure leaves that date null, which later marks the attempt as failed.
	final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	beginDate = null;
	Date endDate = null;

	try {
	    // The row's date text and time text are joined with a space to match the "dd/MM/yyyy
	    // HH:mm" pattern.
	    beginDate = dateFormat.parse(fromItem.getFirstEdit().getEditableText().toString() + " " + fromItem.getSecondEdit().getEditableText().toString());
	} catch (final ParseException e) {

	    e.printStackTrace();
	}
	try {
	    endDate = dateFormat.parse(toItem.getFirstEdit().getEditableText().toString() + " " + toItem.getSecondEdit().getEditableText().toString());
	} catch (final ParseException e) {

	    e.printStackTrace();
	}
	if (repeatItem.getRightSpinner().getSelectedItem().toString().equals(" YES ")) {
	    isrepeat = true;
	} else if (repeatItem.getRightSpinner().getSelectedItem().toString().equals(" NO ")) {
	    isrepeat = false;
	}

	// Fails when either date is missing or the start is after the end. A start equal to the end is
	// allowed.
	if ((beginDate == null) || (endDate == null) || beginDate.after(endDate)) {
	    insertedstatus = false;
	}
	if ((beginDate != null) && (endDate != null)) {
	    // The event is inserted only when the start lies after the current time.
	    if (beginDate.after(currentdate)) {
		final String title = eventItem.getFirstEdit().getEditableText().toString();
		final TimeZone timezone = TimeZone.getDefault();
		final Uri uri = GoogleCalendarUtils.addEventEntry(this, calId, beginDate, endDate, timezone.getID(), title, "", "", false, isrepeat, 30);
		// A null Uri from the insert counts as a failure.
		if (uri == null) {
		    insertedstatus = false;
		}

	    }
	}

	// On success the vaccine is flagged as added and saved with its child. showResultDialog then
	// saves beginDate through updateVaccin.
	if (insertedstatus) {
	    vaccineChild.setAddToCalendar(true);
	    ValbetiaDOI.addVaccineChild(vaccineChild, child);
	    showResultDialog(true);
	} else {
	    showResultDialog(false);
	}

    }

    /**
     * Picks the success or failure message text. Only after a success does it write beginDate into
     * the record.
     */
    private void showResultDialog(final boolean success) {

	final String message = success ? getResources().getString(R.string.popup_confirmaddcalendar_text) : getResources().getString(R.string.popup_add_calendar_fail_text);
	if (success) {
	    vaccineChild.setDateCalendar(beginDate);
	    ValbetiaDOI.updateVaccin(vaccineChild);
	}
	final GenericDialog alertDialog = new AlertDialog(VaccinationCalendarCreationActivity.this, message);
	if (success) {
	    // Only the success dialog gets this activity as its OK handler, and buttonClickHandler
	    // finishes the screen.
	    alertDialog.setOkButtonHandler(this);
	}
	alertDialog.configureLayout();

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
    public void buttonClickHandler() {
	finish();

    }

}
