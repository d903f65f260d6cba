/*
 * Builds the third step of the child profile: date, weight and height fields for a growth
 * measurement of the child given by "CHILDID". The date field starts at today's date; with the
 * "FINISH" extra set, the record named by "WEIGHTHEIGHTID" is loaded and shown instead, skip is
 * hidden and save closes the page rather than opening ProfilCreationForthActivity. Save runs
 * checkProperTextEntered first, which also parses the date into utilDate; only when it succeeds
 * are the numbers converted and the record stored with ValbetiaDOI.addWeightAndHeight together
 * with the child. As in the previous step, a 201 result from the next page is passed up and closes
 * this one.
 */
package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import java.util.Date;

/*
 * create a child profile: height, weight, date
 */
public class ProfilCreationThirdActivity extends ValbetiaActivity {


    private ViewGroup mesurelayout;
    private InfosItemView dateitem, weightitem, heightitem;
    private Button savebtn,skipbtn;
    /**
     * Set only by checkProperTextEntered; save reads it right after a successful check, so the
     * check has to run first.
     */
    private Date utilDate;
    /**
     * Starts as a fresh record for a new measurement; in edit mode it is replaced by the loaded
     * record, which can be null, hence the null test in save.
     */
    private WeightAndHeight myWeightAndHeight = new WeightAndHeight();

    private int cid;

    private Child child;

    private boolean finish;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_creation_third, null);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        mesurelayout = (ViewGroup) mainview.findViewById(R.id.profil_creation_mesure_layout);

        savebtn =(Button)mainview.findViewById(R.id.profil_creation_third_savebtn);
        skipbtn = (Button) mainview.findViewById(R.id.profil_creation_third_skipbtn);

        dateitem = new InfosItemView(this);
        weightitem = new InfosItemView(this);
        heightitem = new InfosItemView(this);


        dateitem.setBackgroundResource(R.drawable.bgd_list);
        dateitem.setEditvwTitle(R.string.edit_profile_growth_editionprofil3_date);
        dateitem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
        dateitem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
        dateitem.getFirstEdit().setHint(R.string.date_format_hint);
        // Prefilled with today's date so a new measurement can be saved without typing one; edit
        // mode overwrites it below when a record is found.
        dateitem.getFirstEdit().setText(ValbetiaUtils.getTextDate(new Date()));
        weightitem.setBackgroundResource(R.drawable.bgd_list);
        weightitem.setEditvwTitle(R.string.edit_profile_growth_editionprofil3_weight);
        weightitem.setRightText(R.string.weight_kg);
        weightitem.getFirstEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        heightitem.setBackgroundResource(R.drawable.bgd_list);
        heightitem.setEditvwTitle(R.string.edit_profile_growth_editionprofil3_height);
        heightitem.setRightText(R.string.height_kg);
        heightitem.getFirstEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        mesurelayout.addView(dateitem);
        mesurelayout.addView(weightitem);
        mesurelayout.addView(heightitem);
        cid = getIntent().getExtras().getInt("CHILDID");
        child = ValbetiaDOI.getChild(cid);
        finish = getIntent().getExtras().getBoolean("FINISH");
        if (finish) {
            skipbtn.setVisibility(View.GONE);
            // Read only in edit mode; a missing key makes getInt return 0.
            int myWHid = getIntent().getExtras().getInt("WEIGHTHEIGHTID");
            myWeightAndHeight= ValbetiaDOI.getWeightAndHeight(myWHid);
            if (myWeightAndHeight!=null){
                dateitem.getFirstEdit().setText(ValbetiaUtils.getTextDate(myWeightAndHeight.getDate()));
                weightitem.getFirstEdit().setText(ValbetiaUtils.dismissFloatZero(myWeightAndHeight.getWeight()));
                heightitem.getFirstEdit().setText(ValbetiaUtils.dismissFloatZero(myWeightAndHeight.getHeight()));
            }

        }


        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkProperTextEntered()){
                    // Null here means edit mode found no record for the id; a new record is
                    // created so save still succeeds.
                    if(myWeightAndHeight==null)
                        myWeightAndHeight=new WeightAndHeight();
                    // Conversion runs only after the check confirmed both fields are non-empty;
                    // parsing the text itself is left to convertStringToFloat.
                    myWeightAndHeight.setWeight(ValbetiaUtils.convertStringToFloat(weightitem.getFirstEdit().getText().toString()));
                    myWeightAndHeight.setHeight(ValbetiaUtils.convertStringToFloat(heightitem.getFirstEdit().getText().toString()));
                    // utilDate holds the date parsed by the check that just passed.
                    myWeightAndHeight.setDate(utilDate);
                    // The record is handed over together with the child; in edit mode it is the
                    // same object that was loaded, now updated.
                    ValbetiaDOI.addWeightAndHeight(myWeightAndHeight, child);

                    if(!finish){
                        Intent intent = new Intent(ProfilCreationThirdActivity.this, ProfilCreationForthActivity.class);
                        intent.putExtra("CHILDID", cid);
                        startActivityForResult(intent, 1);
                    }else{
                        finish();
                    }

                }

            }
        });



        skipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!finish){
                    Intent intent = new Intent(ProfilCreationThirdActivity.this, ProfilCreationForthActivity.class);
                    intent.putExtra("CHILDID", cid);
                    startActivityForResult(intent, 1);
                }else{
                    finish();
                }
            }
        });




        return mainview;
    }

    /**
     * Checks all three fields, colouring a field's title red on failure and back to the normal
     * colour on success, so red left from an earlier attempt clears once the field is fixed. Every
     * field is checked even after an earlier one fails, so each is recoloured on every save.
     * Missing values and an unparseable date are tracked in separate flags but end in the same
     * dialog. As a side effect, a valid date is parsed into utilDate.
     */
    private boolean checkProperTextEntered() {
        boolean confirmNull = true, confirmFormat = true;
        try {

            if (dateitem.getFirstEdit().getText() == null|| dateitem.getFirstEdit().getText().length() <= 0) {
                confirmNull = false;
                dateitem.getCentertext().setTextColor(Color.RED);

            } else {
                // This repeats the outer condition, so it holds whenever the else branch runs.
                if (dateitem.getFirstEdit().getText() != null && dateitem.getFirstEdit().getText().length() > 0) {
                    // The child's birth date is passed to the parser along with the entered text.
                    // A ValbetiaException from it is reported as a format error, not as a missing
                    // value.
                    utilDate= ValbetiaUtils.parseDate(child.getBirthDate(), dateitem.getFirstEdit().getText().toString());
                    dateitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
                }
            }

        } catch (ValbetiaStatic.ValbetiaException e) {
            // A parse failure leaves utilDate at its previous value; this flag keeps save from
            // using it.
            confirmFormat = false;
            dateitem.getCentertext().setTextColor(Color.RED);
        }
        // Only emptiness is checked for height and weight; the content itself is left to
        // convertStringToFloat in save.
        if (heightitem.getFirstEdit().getText() == null || heightitem.getFirstEdit().getText().length() == 0) {
            heightitem.getCentertext().setTextColor(Color.RED);
            confirmNull = false;
        } else {
            heightitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);

        }
        if (weightitem.getFirstEdit().getText() == null || weightitem.getFirstEdit().getText().length() == 0) {
            weightitem.getCentertext().setTextColor(Color.RED);
            confirmNull = false;
        } else {
            weightitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
        }

        // E.g. a filled-in date that fails to parse, with both numbers present, gives
        // confirmFormat false and confirmNull true, so the dialog is shown and nothing is saved.
        if (confirmFormat && confirmNull) {
            return true;
        } else {
            // The same message is shown for missing values and for a malformed date.
            String msg = getPopupMissingDataText();
            GenericDialog alert = new AlertDialog(this, msg);
            alert.configureLayout();

            return false;
        }
    }


    /* (non-Javadoc)
     * @see fr.torrolix.valbetia.activities.ValbetiaActivity#configure()
     */
    @Override
    protected void configure() {
        header.showHomebutton();
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // A 201 code is passed up before finishing so the earlier steps close in turn; any other
        // code keeps this page open.
        if(resultcode == 201){
            setResult(resultcode);
            finish();
        }
        super.onActivityResult(requestcode, resultcode, data);
    }

}
