/*
 * Lets the user edit the first name of an existing child, found by the "CHILDID" extra, on the
 * profile-creation layout with a single name row. Save checks that the field is filled, writes the
 * name onto the child, stores it with ValbetiaDOI.updateChild and closes the page. An empty field
 * turns the label red and shows the missing-data popup instead.
 */
package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.Date;

public class ProfilChangeNameActivity extends ValbetiaActivity {

    private Child child;
    private Date date;

    private ViewGroup childlayout;
    private Button savebtn;

    private InfosItemView nameitem;

    /**
     * Id of the child being renamed, taken from the launching intent.
     */
    private int cid;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shares page_profil_creation_first with the creation page; only the name row is added to
        // its child container here.
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_creation_first, null);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Bundle bundle = getIntent().getExtras();
        cid = bundle.getInt("CHILDID");
        // The child must exist, because its first name is read right away to prefill the field.
        child = ValbetiaDOI.getChild(cid);

        childlayout = (ViewGroup) mainview.findViewById(R.id.profil_creation_child_layout);
        savebtn = (Button) mainview.findViewById(R.id.profil_creation_first_savebtn);

        nameitem = new InfosItemView(this);
        nameitem.setBackgroundResource(R.drawable.bgd_list);
        nameitem.setEditvwTitle(R.string.edit_profile_profile_editionprofil1_firstname);
        (nameitem.getFirstEdit()).setText(child.getFirstName()); // sets the first name

        childlayout.addView(nameitem);

        savebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check both colours the label and returns the result, so the label reflects
                // the latest save attempt.
                if (checkProperTextEntered()) {
                    ValbetiaApplication valbetiaApp = ValbetiaApplication.getApplicationInstance();
                    valbetiaApp.trackPageView("/child_profil/change_name_profile");

                    (nameitem.getCentertext()).setTextColor(Color.BLACK);

                    // put viewdata into child object
                    child.setFirstName((nameitem.getFirstEdit()).getText().toString());

                    ValbetiaDOI.updateChild(child); // update the child and close the page
                    finish();
                } else {
                    // On a failed check the child is left unchanged and the page stays open.
                    String msg = getPopupMissingDataText();
                    AlertDialog popup = new AlertDialog(ProfilChangeNameActivity.this, msg);
                    popup.configureLayout();
                }
            }
        });

        return mainview;
    }

    /**
     * Returns true only when ValbetiaUtils.isEditTextNull reports the name row as filled. As a
     * side effect it sets the label red when empty and black otherwise.
     */
    private boolean checkProperTextEntered() {
        boolean confirm = false;

        // check if name editedview is fill
        if (ValbetiaUtils.isEditTextNull(nameitem)) {
            (nameitem.getCentertext()).setTextColor(Color.RED);
        } else {
            (nameitem.getCentertext()).setTextColor(Color.BLACK);
            confirm = true;
        }
        return confirm;
    }

    @Override
    protected void configure() {
        header.showHomebutton();
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        refreshLayout();
    }

    @Override
    public void refreshLayout() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 201 from a page started here is passed on as this page's own result, and this page
        // closes too. super runs in every case.
        if (resultCode == 201) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
