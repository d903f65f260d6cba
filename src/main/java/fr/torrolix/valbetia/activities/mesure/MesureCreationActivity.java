/*
 * Form that creates or edits one weight and height measurement for a child. createSubPage builds
 * date, weight and height rows, fills the date with today, and loads the child from CHILDID. If
 * the WEIGHTHEIGHTID extra finds a stored measurement, its values fill the form instead. On save,
 * checkProperTextEntered validates the fields and, as a side effect, parses the typed date into
 * the date field, which the save handler then reads. The measurement is written with
 * ValbetiaDOI.addWeightAndHeight and the page closes.
 */
package fr.torrolix.valbetia.activities.mesure;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MesureCreationActivity extends ValbetiaActivity {

    /**
     * Null means a new entry. It is set when editing an existing entry, or at save time when
     * another entry with the same date is found.
     */
    private WeightAndHeight myWeightAndHeight = null;
    private Child child;
    private ViewGroup contentlayout;
    private Button savebtn;
    private InfosItemView dateitem;
    private InfosItemView weightitem;
    private InfosItemView heightitem;
    private int cid;
    /**
     * Written only by checkProperTextEntered; it is valid to read only after that method returns
     * true.
     */
    private Date date;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_mesure_creation, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainview.setLayoutParams(lp);

        contentlayout = (ViewGroup) mainview.findViewById(R.id.page_mesure_creation_content);
        savebtn = (Button) mainview.findViewById(R.id.page_mesure_creation_save_button);

        dateitem = new InfosItemView(this);
        heightitem = new InfosItemView(this);
        weightitem = new InfosItemView(this);

        dateitem.setBackgroundResource(R.drawable.bgd_list);
        dateitem.setCenterText(R.string.edit_profile_growth_editionprofil3_date);
        dateitem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
        dateitem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
        dateitem.getFirstEdit().setHint(R.string.date_format_hint);
        DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);

        // Default date for a new entry; when editing, it is overwritten below with the stored
        // date.
        dateitem.getFirstEdit().setText(dateFormat.format(new Date()));

        weightitem.setBackgroundResource(R.drawable.bgd_list);
        weightitem.setCenterText(R.string.edit_profile_growth_editionprofil3_weight);
        weightitem.setRightText(R.string.weight_kg);
        weightitem.getFirstEdit().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        heightitem.setBackgroundResource(R.drawable.bgd_list);
        heightitem.setCenterText(R.string.edit_profile_growth_editionprofil3_height);
        heightitem.setRightText(R.string.height_kg);
        heightitem.getFirstEdit().setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        contentlayout.addView(dateitem);
        contentlayout.addView(weightitem);
        contentlayout.addView(heightitem);

        cid = getIntent().getExtras().getInt("CHILDID");
        child = ValbetiaDOI.getChild(cid);
        // Bundle.getInt returns 0 when WEIGHTHEIGHTID is absent, as it is when the page is opened
        // from the add-entry row.
        WeightAndHeight weightAndHeightGot = ValbetiaDOI.getWeightAndHeight(getIntent().getExtras().getInt("WEIGHTHEIGHTID"));
        if (weightAndHeightGot != null) {
            myWeightAndHeight = weightAndHeightGot;
            dateitem.getFirstEdit().setText(ValbetiaUtils.getTextDate(myWeightAndHeight.getDate()));
            weightitem.getFirstEdit().setText(ValbetiaUtils.dismissFloatZero(myWeightAndHeight.getWeight()));
            heightitem.getFirstEdit().setText(ValbetiaUtils.dismissFloatZero(myWeightAndHeight.getHeight()));
        }

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkProperTextEntered()) {
                    // Create a new object only when no entry was loaded for editing.
                    if (myWeightAndHeight == null) { // new entry
                        myWeightAndHeight = new WeightAndHeight();
                    }
                    // reuse an existing entry recorded on the same date
                    WeightAndHeight mWAndH = ValbetiaDOI.queryForWeightAndHeightByDate(date, child);
                    // An entry already stored for that date replaces the one being edited. Moving
                    // an entry to a day that already has one therefore updates that day's entry
                    // and leaves the original unchanged.
                    if (mWAndH != null) {
                        myWeightAndHeight = mWAndH;
                    } else {
                        myWeightAndHeight.setDate(date);
                    }

                    // Both fields are parsed with convertStringToFloat. The earlier check already
                    // required them to be non-empty.
                    if (heightitem.getFirstEdit().getText() != null && heightitem.getFirstEdit().getText().length() > 0)
                        myWeightAndHeight.setHeight(ValbetiaUtils.convertStringToFloat(heightitem.getFirstEdit().getText().toString()));
                    if (weightitem.getFirstEdit().getText() != null && weightitem.getFirstEdit().getText().length() > 0)
                        myWeightAndHeight.setWeight(ValbetiaUtils.convertStringToFloat(weightitem.getFirstEdit().getText().toString()));
                    // Used for both new and updated entries.
                    ValbetiaDOI.addWeightAndHeight(myWeightAndHeight, child);
                    // Closes the form and returns to the page that started it.
                    finish();
                }
            }
        });

        return mainview;
    }

    private boolean checkProperTextEntered() {
        // confirmNull turns false for any empty field; confirmFormat turns false when the date
        // cannot be parsed. All three fields are still checked, so each bad one is marked in red.
        boolean confirmNull = true;
        boolean confirmFormat = true;
        try {
            if (dateitem.getFirstEdit().getText() != null && dateitem.getFirstEdit().getText().length() > 0) {
                if (dateitem.getFirstEdit().getText() != null && dateitem.getFirstEdit().getText().length() > 0) {

                    // Parsing also takes the child's birth date. A ValbetiaException from this call
                    // is reported as a format error.
                    date = ValbetiaUtils.parseDate(child.getBirthDate(), dateitem.getFirstEdit().getText().toString());
                    // A date that parses puts the label back to its normal color after an earlier
                    // red mark.
                    dateitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
                }
            } else {
                dateitem.getCentertext().setTextColor(Color.RED);
                confirmNull = false;
            }
        } catch (ValbetiaStatic.ValbetiaException e) {
            confirmFormat = false;
            dateitem.getCentertext().setTextColor(Color.RED);
        }

        if (heightitem.getFirstEdit().getText() != null && heightitem.getFirstEdit().getText().length() != 0) {
            heightitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
        } else {
            heightitem.getCentertext().setTextColor(Color.RED);
            confirmNull = false;
        }

        if (weightitem.getFirstEdit().getText() != null && weightitem.getFirstEdit().getText().length() != 0) {
            weightitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
        } else {
            weightitem.getCentertext().setTextColor(Color.RED);
            confirmNull = false;
        }


        // Both flags must hold. Otherwise one alert, with the same missing-data text for empty
        // fields and for a bad date, is set up and the save is refused.
        if (confirmFormat && confirmNull) {
            return true;
        } else {
            String msg = getPopupMissingDataText();
            GenericDialog alert = new AlertDialog(this, msg);
            alert.configureLayout();
            return false;
        }
    }

    @Override
    protected void configure() {
        // Shows the header's home button on this page.
        header.showHomebutton();
    }

}
