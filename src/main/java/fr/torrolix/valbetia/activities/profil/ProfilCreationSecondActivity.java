/*
 * Builds the second step of a child profile form: a blood-type spinner and a social security text
 * field added to an inflated layout, tied to the child whose id arrives in the "CHILDID" extra.
 * The "FINISH" extra switches between wizard mode, where save or skip opens
 * ProfilCreationThirdActivity with the same id, and edit mode, where skip is hidden, stored values
 * are prefilled and save closes the page. Save writes both fields onto the Child and passes it to
 * ValbetiaDOI.addChild. A 201 result coming back from the next step is passed up and closes this
 * page as well.
 */
package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.adapter.SpinnerAdapter;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.ArrayList;

/**
 * Create a children profile: Social security and blood type.
 */
public class ProfilCreationSecondActivity extends ValbetiaActivity {

    /**
     * Spinner entries, each padded with a space on both sides; save stores the chosen entry's text
     * as it is, and edit mode finds the stored value again with indexOf, so the padded strings are
     * the stored form. The first entry, " ? ", sits at position 0, the spinner's starting
     * selection.
     */
    private static final ArrayList<String> BLOOD_LIST = new ArrayList<String>();

    static {
        BLOOD_LIST.add(" ? ");
        BLOOD_LIST.add(" O+ ");
        BLOOD_LIST.add(" O- ");
        BLOOD_LIST.add(" A+ ");
        BLOOD_LIST.add(" A- ");
        BLOOD_LIST.add(" B+ ");
        BLOOD_LIST.add(" B- ");
        BLOOD_LIST.add(" AB+ ");
        BLOOD_LIST.add(" AB- ");
    }

    private ViewGroup generallayout;
    private InfosItemView blooditem, socialitem;
    private Button savebtn, skipbtn;

    private int cid;

    private Child child;

    /**
     * True when the "FINISH" extra is set; the page then shows stored values and closes itself
     * instead of opening the next step.
     */
    boolean finish;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_creation_second, null);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        generallayout = (ViewGroup) mainview.findViewById(R.id.profil_creation_general_layout);

        savebtn = (Button) mainview.findViewById(R.id.profil_creation_second_savebtn);
        skipbtn = (Button) mainview.findViewById(R.id.profil_creation_second_skipbtn);

        blooditem = new InfosItemView(this);
        socialitem = new InfosItemView(this);
        blooditem.setBackgroundResource(R.drawable.bgd_list);
        blooditem.setSpinnervwTitle(R.string.edit_profile_general_infos_editionprofil2_bloodtype);
        blooditem.getRightSpinner().setAdapter(new SpinnerAdapter(this, BLOOD_LIST));
        blooditem.getRightSpinner().setPromptId(R.string.edit_profile_general_infos_editionprofil2_bloodtype);

        socialitem.setBackgroundResource(R.drawable.bgd_list);
        socialitem.setEditvwTitle(R.string.edit_profile_general_infos_editionprofil2_socialsecurity);
        generallayout.addView(blooditem);
        generallayout.addView(socialitem);
        // The id is read once here; both button listeners reuse it, and getChild(cid) supplies the
        // object that save mutates.
        cid = getIntent().getExtras().getInt("CHILDID");
        child = ValbetiaDOI.getChild(cid);
        finish = getIntent().getExtras().getBoolean("FINISH");
        if (finish) {
            skipbtn.setVisibility(View.GONE);
            if (child.getBloodType() != null) {
                // Matching is by exact string, padding included: a stored " A+ " is found at index
                // 3 and selects that entry.
                blooditem.getRightSpinner().setSelection(BLOOD_LIST.indexOf(child.getBloodType()));
            }
            if (child.getSocialSecurityNumber() != null) {
                socialitem.getFirstEdit().setText(child.getSocialSecurityNumber());
            }
        }

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stores "" rather than keeping the previous number, so clearing
                // the field erases it.
                if (socialitem.getFirstEdit().getText().toString() != null
                        && socialitem.getFirstEdit().getText().toString().length() > 0) {
                    child.setSocialSecurityNumber(socialitem.getFirstEdit().getText().toString());
                } else {
                    child.setSocialSecurityNumber("");
                }
                // The label at the selected position is read back through the adapter, so the
                // stored value is the padded text, e.g. position 5 gives " B+ ".
                String blood = (String) blooditem.getRightSpinner().getAdapter().getItem(
                        blooditem.getRightSpinner().getSelectedItemPosition());

                if (blood != null && blood.length() > 0) {
                    child.setBloodType(blood);
                }
                // The child is saved before navigating, so the write happens whether the page
                // continues to the next step or closes.
                ValbetiaDOI.addChild(child);
                if (!finish) {
                    Intent intent = new Intent(ProfilCreationSecondActivity.this, ProfilCreationThirdActivity.class);
                    intent.putExtra("CHILDID", cid);
                    // Request code 1; whatever the next step returns arrives in onActivityResult
                    // below.
                    startActivityForResult(intent, 1);
                } else {
                    finish();
                }

            }
        });

        // Skip writes nothing to the child; it only moves on or closes.
        skipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finish) {
                    Intent intent = new Intent(ProfilCreationSecondActivity.this, ProfilCreationThirdActivity.class);
                    intent.putExtra("CHILDID", cid);
                    startActivityForResult(intent, 1);
                } else {
                    finish();
                }
            }
        });

        return mainview;
    }

    /*
     * (non-Javadoc)
     * @see fr.torrolix.valbetia.activities.ValbetiaActivity#configure()
     */
    @Override
    protected void configure() {
        header.showHomebutton();
    }

    /*
     * (non-Javadoc)
     * @see fr.torrolix.valbetia.activities.ValbetiaActivity#requestRefresh()
     */
    @Override
    protected void requestRefresh() {
        refreshLayout();
    }

    /*
     * (non-Javadoc)
     * @see fr.torrolix.valbetia.activities.ValbetiaActivity#refreshLayout()
     */
    @Override
    public void refreshLayout() {
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // A 201 code is passed up with setResult before finishing, so each earlier step that
        // checks the same code closes in turn. Any other code leaves this page open for the user
        // to return to.
        if (resultcode == 201) {
            setResult(resultcode);
            finish();
        }
        super.onActivityResult(requestcode, resultcode, data);
    }

}
