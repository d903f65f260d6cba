/*
 * Shows the step of a child's profile where diabetes, asthma, allergies and other conditions are
 * entered with their treatments, or edited again when the FINISH extra is true. createSubPage
 * loads the child through ValbetiaDOI and, in edit mode, its stored lists, then builds one section
 * per condition; the lists must be loaded first because every configure method reads them.
 * Diabetes and asthma each have one checkable row with a single treatment field, while allergy and
 * other hold any number of name-and-treatment rows tracked in allergyInfoItems and otherInfoItems.
 * The save button runs the four test methods, which rebuild the newList fields and check the rows,
 * then saveAllToBDD writes those lists through ValbetiaDOI and passToNextPage leaves the page.
 */
package fr.torrolix.valbetia.activities.profil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.ArrayList;
import java.util.List;

public class ProfilCreationForthActivity extends ValbetiaActivity {

    static final String CHILD = "child";
    /**
     * Holds the four section layouts, added in the order the configure methods are called in
     * createSubPage.
     */
    private ViewGroup speciallayout;
    private Button savebtn;
    private Button skipbtn;

    private LinearLayout firstspeciallayout;
    /**
     * diabeteitem is the title row whose button toggles the section; diabeteedititem is the
     * treatment row, and its visibility is what testDiabetes treats as the saved choice.
     */
    private InfosItemView diabeteitem;
    private InfosItemView diabeteedititem;

    private LinearLayout secondspeciallayout;
    private InfosItemView asthmaitem;
    private InfosItemView asthmaedititem;

    private LinearLayout thirdspeciallayout;
    private InfosItemView allergyitem;
    /**
     * Rows testAllergy reads on save; a row is saved only while it is in this list, so every add
     * and delete must keep it matching the layout.
     */
    private List<InfosItemView> allergyInfoItems = new ArrayList<InfosItemView>();

    private LinearLayout fourthspeciallayout;
    private InfosItemView otheritem;
    private List<InfosItemView> otherInfoItems = new ArrayList<InfosItemView>();

    private int cid;
    private Child child;

    /**
     * Stored entries of the child, set only in edit mode and left null when a new profile is being
     * created.
     */
    private List<DiseaseSurgeryAndTraitement> listDiabete;
    private List<DiseaseSurgeryAndTraitement> listAsthmas;
    private List<DiseaseSurgeryAndTraitement> listAllergy;
    private List<DiseaseSurgeryAndTraitement> listOther;

    /**
     * Rebuilt from the screen on every save click by the test methods and then written by
     * saveAllToBDD.
     */
    private List<DiseaseSurgeryAndTraitement> newListDiabete;
    private List<DiseaseSurgeryAndTraitement> newListAsthmas;
    private List<DiseaseSurgeryAndTraitement> newListAllergy;
    private List<DiseaseSurgeryAndTraitement> newListOther;

    /**
     * True when an existing profile is edited. It is a field, not the Activity method finish()
     * called in passToNextPage.
     */
    private boolean finish = false;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_creation_fourth, null);
        mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The section layouts are added to this container by the configure methods below.
        speciallayout = (ViewGroup) mainview.findViewById(R.id.profil_creation_special_layout);
        savebtn = (Button) mainview.findViewById(R.id.profil_creation_fourth_savebtn);
        skipbtn = (Button) mainview.findViewById(R.id.profil_creation_fourth_skipbtn);

        // Get data from calling activity
        cid = this.getIntent().getExtras().getInt("CHILDID");
        // The child is needed both to read stored lists in edit mode and to attach new entries in
        // saveAllToBDD.
        child = ValbetiaDOI.getChild(cid);
        finish = this.getIntent().getExtras().getBoolean("FINISH");

        // In edit mode the stored lists are loaded before any section is built, and skip is hidden
        // so the page is left by saving or by navigation.
        if (finish) {
            listDiabete = child.getListDiabete();
            listAsthmas = child.getListAsthmas();
            listAllergy = child.getListAllergy();
            listOther = child.getListOther();

            skipbtn.setVisibility(View.GONE);
        }

        // Call order sets the on-screen order: allergy, asthma, diabetes, then other.
        configureAllergyLayout();
        configureAsthmaLayout();
        configureDiabetesLayout();
        configureOtherLayout();

        savebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starting value is replaced by the result of testAllergy two lines down.
                boolean canPassToNext = true;
                // These two return nothing: they only rebuild their lists and, in edit mode, may
                // delete the stored entry at once.
                testDiabetes();
                testAsthmas();
                canPassToNext = testAllergy();
                // testOthers always runs, so its title color is updated too, and it is told
                // whether allergy failed so that at most one alert appears. Example: a bad allergy
                // row makes testAllergy false, testOthers then shows no second alert, and nothing
                // is saved.
                if (!testOthers(canPassToNext)) {
                    canPassToNext = false;
                }

                if (canPassToNext) {
                    saveAllToBDD();

                    passToNextPage();
                }
            }
        });

        // Skip leaves without running any test or save method.
        skipbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passToNextPage();
            }
        });

        return mainview;
    }

    @Override
    protected void requestRefresh() {
        // refreshLayout is empty, so a refresh request redraws nothing on this page.
        refreshLayout();
    }

    @Override
    public void refreshLayout() {

    }


    @Override
    protected void configure() {
        // Enables the home button of the header inherited from ValbetiaActivity.
        header.showHomebutton();
    }

    /**
     * Builds the diabetes section: a title row with a check button and one treatment row below it.
     */
    private void configureDiabetesLayout() {
        firstspeciallayout = new LinearLayout(this);
        firstspeciallayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstspeciallayout.setOrientation(LinearLayout.VERTICAL);
        firstspeciallayout.setBackgroundResource(R.drawable.bgd_list);

        diabeteitem = new InfosItemView(this);
        diabeteitem.setLeftPreview(R.drawable.picto_common_diabete);
        diabeteitem.setTitleText(R.string.edit_profile_special_editionprofil4_diabete);
        // The check button's selected state marks whether the section is on; the click handler
        // below flips it.
        diabeteitem.getRightFirstBtn().setImageResource(R.drawable.check_action_button);
        firstspeciallayout.addView(diabeteitem);

        diabeteedititem = new InfosItemView(this);
        diabeteedititem.setLeftPreview(R.drawable.picto_common_diabete);
        diabeteedititem.setLeftPreviewVisible(View.INVISIBLE);

        // Edit mode with a stored diabetes entry shows the treatment row filled and the check
        // button selected, so both start in step.
        if (finish && (listDiabete != null) && listDiabete.size() > 0) {
            diabeteitem.getRightFirstBtn().setSelected(true);

            for (DiseaseSurgeryAndTraitement dat : listDiabete) {
                diabeteedititem.getFirstEdit().setText(dat.getTreatment());
                diabeteedititem.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                diabeteedititem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

                // Deleting hides the row and clears the check; testDiabetes later reads the hidden
                // row as a request to remove the stored entry.
                diabeteedititem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        diabeteedititem.setVisibility(View.GONE);
                        diabeteitem.getRightFirstBtn().setSelected(false);
                    }
                });

                firstspeciallayout.addView(diabeteedititem);
                // One row shows the first stored entry, the one testDiabetes updates.
                break;
            }
        } else {
            // New-profile branch: the empty treatment row is added but hidden until the check
            // button is pressed.
            diabeteedititem.ShowFirstEdit();
            diabeteedititem.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
            diabeteedititem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

            firstspeciallayout.addView(diabeteedititem);

            diabeteedititem.setVisibility(View.GONE);
        }

        // Toggling keeps selected state and row visibility together; testDiabetes looks only at
        // visibility.
        diabeteitem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!diabeteitem.getRightFirstBtn().isSelected()) {
                    diabeteedititem.setVisibility(View.VISIBLE);

                    diabeteitem.getRightFirstBtn().setSelected(true);
                } else {
                    diabeteitem.getRightFirstBtn().setSelected(false);

                    diabeteedititem.setVisibility(View.GONE);
                }
            }
        });

        speciallayout.addView(firstspeciallayout);
    }

    /**
     * Same structure as the diabetes section, for asthma, feeding testAsthmas.
     */
    private void configureAsthmaLayout() {
        secondspeciallayout = new LinearLayout(this);
        secondspeciallayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        secondspeciallayout.setOrientation(LinearLayout.VERTICAL);
        secondspeciallayout.setBackgroundResource(R.drawable.bgd_list);

        // Title row with the check button that shows or hides asthmaedititem.
        asthmaitem = new InfosItemView(this);
        asthmaitem.setLeftPreview(R.drawable.picto_common_asthma);
        asthmaitem.setTitleText(R.string.edit_profile_special_editionprofil4_asthma);
        asthmaitem.getRightFirstBtn().setImageResource(R.drawable.check_action_button);
        secondspeciallayout.addView(asthmaitem);

        asthmaedititem = new InfosItemView(this);
        asthmaedititem.setLeftPreview(R.drawable.picto_common_asthma);
        asthmaedititem.setLeftPreviewVisible(View.INVISIBLE);

        // Edit mode with a stored asthma entry starts checked with the treatment row visible and
        // filled.
        if (finish && (listAsthmas != null) && listAsthmas.size() > 0) {
            asthmaitem.getRightFirstBtn().setSelected(true);

            for (DiseaseSurgeryAndTraitement dat : listAsthmas) {
                asthmaedititem.getFirstEdit().setText(dat.getTreatment());
                asthmaedititem.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                asthmaedititem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

                asthmaedititem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        asthmaedititem.setVisibility(View.GONE);
                        asthmaitem.getRightFirstBtn().setSelected(false);
                    }
                });

                secondspeciallayout.addView(asthmaedititem);
                // One row shows the first stored entry, the one testAsthmas updates.
                break;
            }
        } else {
            // New-profile branch: the row stays hidden until the title's check button selects it.
            asthmaedititem.ShowFirstEdit();
            asthmaedititem.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
            asthmaedititem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

            secondspeciallayout.addView(asthmaedititem);

            asthmaedititem.setVisibility(View.GONE);
        }

        // Visibility set here is what testAsthmas reads on save.
        asthmaitem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!asthmaitem.getRightFirstBtn().isSelected()) {
                    asthmaedititem.setVisibility(View.VISIBLE);

                    asthmaitem.getRightFirstBtn().setSelected(true);
                } else {
                    asthmaitem.getRightFirstBtn().setSelected(false);

                    asthmaedititem.setVisibility(View.GONE);
                }
            }
        });

        speciallayout.addView(secondspeciallayout);
    }

    /**
     * Builds the allergy section: a title row with an add button, then one row per stored allergy
     * in edit mode.
     */
    private void configureAllergyLayout() {
        thirdspeciallayout = new LinearLayout(this);
        thirdspeciallayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        thirdspeciallayout.setOrientation(LinearLayout.VERTICAL);
        thirdspeciallayout.setBackgroundResource(R.drawable.bgd_list);

        allergyitem = new InfosItemView(this);
        allergyitem.setLeftPreview(R.drawable.picto_common_allergy);
        allergyitem.setTitleText(R.string.edit_profile_special_editionprofil4_allergy);
        allergyitem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_add);
        thirdspeciallayout.addView(allergyitem);

        // Each press appends a fresh empty row with a type field and a treatment field.
        allergyitem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfosItemView itemvw = new InfosItemView(ProfilCreationForthActivity.this);
                itemvw.setLeftPreview(R.drawable.picto_common_asthma);
                itemvw.setLeftPreviewVisible(View.INVISIBLE);
                itemvw.ShowFirstEdit();
                itemvw.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_type);
                itemvw.ShowSecondEdit();
                itemvw.getSecondEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                itemvw.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
                // The remove listener is handed this section layout, the row and allergyInfoItems.
                itemvw.getRightFirstBtn().setOnClickListener(new RemoveItemOnClickListener(ProfilCreationForthActivity.this, thirdspeciallayout, itemvw).addInfoItems(allergyInfoItems));
                // Registering the row here is what makes testAllergy see it on save.
                allergyInfoItems.add(itemvw);
                thirdspeciallayout.addView(itemvw);
            }
        });

        // Edit mode rebuilds one row per stored allergy, name in the first field and treatment in
        // the second.
        if (finish && (listAllergy != null) && listAllergy.size() > 0) {
            for (DiseaseSurgeryAndTraitement dat : listAllergy) {
                final InfosItemView allergyItem = new InfosItemView(this);
                allergyItem.setLeftPreview(R.drawable.picto_common_asthma);
                allergyItem.setLeftPreviewVisible(View.INVISIBLE);
                allergyItem.getFirstEdit().setText(dat.getName());
                allergyItem.getFirstEdit().setHint(R.string.edit_profile_special_editionprofil4_type);
                allergyItem.getSecondEdit().setText(dat.getTreatment());
                allergyItem.getSecondEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                allergyItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

                // Removing from the list as well as the layout keeps the row out of
                // newListAllergy; as saveAllToBDD first deletes every stored allergy, the entry is
                // then gone.
                allergyItem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allergyInfoItems.remove(allergyItem);
                        thirdspeciallayout.removeView(allergyItem);
                    }
                });

                allergyInfoItems.add(allergyItem);
                thirdspeciallayout.addView(allergyItem);
            }
        }

        speciallayout.addView(thirdspeciallayout);
    }

    /**
     * Same structure as the allergy section, with the others icon and hint, tracked in
     * otherInfoItems for testOthers.
     */
    private void configureOtherLayout() {
        fourthspeciallayout = new LinearLayout(this);
        fourthspeciallayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fourthspeciallayout.setOrientation(LinearLayout.VERTICAL);
        fourthspeciallayout.setBackgroundResource(R.drawable.bgd_list);

        otheritem = new InfosItemView(this);
        otheritem.setLeftPreview(R.drawable.picto_common_others);
        otheritem.setTitleText(R.string.edit_profile_special_editionprofil4_other);
        otheritem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_add);
        fourthspeciallayout.addView(otheritem);

        // Appends an empty name-and-treatment row and registers it in otherInfoItems.
        otheritem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfosItemView itemvw = new InfosItemView(ProfilCreationForthActivity.this);
                itemvw.setLeftPreview(R.drawable.picto_common_others);
                itemvw.setLeftPreviewVisible(View.INVISIBLE);
                itemvw.ShowFirstEdit();
                itemvw.getFirstEdit().setHint(R.string.edit_profile_special_other_editionprofil4_typeother);
                itemvw.ShowSecondEdit();
                itemvw.getSecondEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                itemvw.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
                itemvw.getRightFirstBtn().setOnClickListener(new RemoveItemOnClickListener(ProfilCreationForthActivity.this, fourthspeciallayout, itemvw).addInfoItems(otherInfoItems));
                otherInfoItems.add(itemvw);
                fourthspeciallayout.addView(itemvw);
            }
        });

        // Edit mode rebuilds one row per stored entry of listOther.
        if (finish && (listOther != null) && listOther.size() > 0) {
            for (DiseaseSurgeryAndTraitement dat : listOther) {
                final InfosItemView otherItem = new InfosItemView(this);
                otherItem.setLeftPreview(R.drawable.picto_common_others);
                otherItem.setLeftPreviewVisible(View.INVISIBLE);
                otherItem.getFirstEdit().setText(dat.getName());
                otherItem.getFirstEdit().setHint(R.string.edit_profile_special_other_editionprofil4_typeother);
                otherItem.getSecondEdit().setText(dat.getTreatment());
                otherItem.getSecondEdit().setHint(R.string.edit_profile_special_editionprofil4_treatment);
                otherItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);

                // Drops the row from the list read by testOthers and from the section.
                otherItem.getRightFirstBtn().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherInfoItems.remove(otherItem);
                        fourthspeciallayout.removeView(otherItem);
                    }
                });

                otherInfoItems.add(otherItem);
                fourthspeciallayout.addView(otherItem);
            }
        }

        speciallayout.addView(fourthspeciallayout);
    }

    /**
     * Turns the diabetes section into newListDiabete: at most one entry, and none when the row is
     * hidden or reported empty.
     */
    private void testDiabetes() {
        newListDiabete = new ArrayList<DiseaseSurgeryAndTraitement>();
        // A hidden row in edit mode deletes the stored first entry right here, during checking,
        // not in saveAllToBDD.
        if (finish && diabeteedititem.getVisibility() == View.GONE && listDiabete != null && listDiabete.size() > 0) {
            ValbetiaDOI.removeDiseaseSurgeryAndTraitement(listDiabete.get(0));
        } else if (diabeteedititem.getVisibility() == View.VISIBLE && !ValbetiaUtils.isEditTextNull(diabeteedititem)) {
            if (finish && listDiabete != null && listDiabete.size() > 0) {
                // In edit mode the stored first entry gets the new treatment text and is passed on
                // instead of a new object.
                listDiabete.get(0).setTreatment(diabeteedititem.getFirstEdit().getText().toString());
                newListDiabete.add(listDiabete.get(0));
            } else {
                // Diabetes entries are built with the value 1; asthma uses 3, allergy 2 and other
                // 4.
                DiseaseSurgeryAndTraitement diabeteDAndT = new DiseaseSurgeryAndTraitement(1);
                diabeteDAndT.setTreatment(diabeteedititem.getFirstEdit().getText().toString());
                newListDiabete.add(diabeteDAndT);
            }
        }
    }

    /**
     * Same rules as testDiabetes for the asthma row, filling newListAsthmas.
     */
    private void testAsthmas() {
        newListAsthmas = new ArrayList<DiseaseSurgeryAndTraitement>();
        if (finish && asthmaedititem.getVisibility() == View.GONE && listAsthmas != null && listAsthmas.size() > 0) {
            ValbetiaDOI.removeDiseaseSurgeryAndTraitement(listAsthmas.get(0));
        } else if (asthmaedititem.getVisibility() == View.VISIBLE && !(ValbetiaUtils.isEditTextNull(asthmaedititem))) {
            // Edit mode reuses the stored first asthma entry with the edited treatment.
            if (finish && listAsthmas != null && listAsthmas.size() > 0) {
                listAsthmas.get(0).setTreatment(asthmaedititem.getFirstEdit().getText().toString());
                newListAsthmas.add(listAsthmas.get(0));
            } else {
                DiseaseSurgeryAndTraitement asthmasDAndT = new DiseaseSurgeryAndTraitement(3);
                asthmasDAndT.setTreatment(asthmaedititem.getFirstEdit().getText().toString());
                newListAsthmas.add(asthmasDAndT);
            }
        }
    }

    /**
     * Builds newListAllergy from the rows and returns false if a row has a treatment but no name.
     * A row with both fields empty is skipped.
     */
    private boolean testAllergy() {
        newListAllergy = new ArrayList<DiseaseSurgeryAndTraitement>();
        List<DiseaseSurgeryAndTraitement> tempList = new ArrayList<DiseaseSurgeryAndTraitement>();

        for (InfosItemView item : allergyInfoItems) {
            // A name alone is enough; the treatment may be empty. Example: rows ("Pollen", "") and
            // ("", "") give one entry with an empty treatment and return true.
            if ((item.getFirstEdit().getText() != null && item.getFirstEdit().getText().length() > 0)) {
                DiseaseSurgeryAndTraitement allergyDAndT = new DiseaseSurgeryAndTraitement(2);
                allergyDAndT.setName(item.getFirstEdit().getText().toString());
                allergyDAndT.setTreatment(item.getSecondEdit().getText().toString() == null ? "" : item.getSecondEdit().getText().toString());
                tempList.add(allergyDAndT);
                newListAllergy.add(allergyDAndT);
            } else if (item.getSecondEdit().getText() != null && item.getSecondEdit().getText().length() > 0) {
                allergyitem.getTitleText().setTextColor(Color.RED);
                GenericDialog alert = new AlertDialog(this, getPopupMissingDataText());
                alert.configureLayout();
                return false;
            }
        }
        // Reached only when no row failed, so a red title from an earlier attempt is reset.
        allergyitem.getTitleText().setTextColor(ValbetiaStatic.COLOR_ITEM_TITLE);
        return true;
    }

    /**
     * Same checks as testAllergy for the other rows; canPassToNext is false when allergy already
     * failed, which stops a second alert here.
     */
    private boolean testOthers(boolean canPassToNext) {
        newListOther = new ArrayList<DiseaseSurgeryAndTraitement>();

        for (InfosItemView item : otherInfoItems) {
            if ((item.getFirstEdit().getText() != null && item.getFirstEdit().getText().length() > 0)) {
                DiseaseSurgeryAndTraitement otherDAndT = new DiseaseSurgeryAndTraitement(4);
                otherDAndT.setName(item.getFirstEdit().getText().toString());
                // As with allergies, a named row is kept even if its treatment is empty.
                otherDAndT.setTreatment(item.getSecondEdit().getText().toString());
                newListOther.add(otherDAndT);
            } else if (item.getSecondEdit().getText() != null && item.getSecondEdit().getText().length() > 0) {
                otheritem.getTitleText().setTextColor(Color.RED);
                // The title still turns red either way; only the alert depends on the allergy
                // result.
                if (canPassToNext) {
                    GenericDialog alert = new AlertDialog(this, getPopupMissingDataText());
                    alert.configureLayout();
                }
                // Returns on the first bad row, leaving newListOther partly built; the caller then
                // skips saving.
                return false;
            }
        }

        // No bad row: the title color goes back to normal.
        otheritem.getTitleText().setTextColor(ValbetiaStatic.COLOR_ITEM_TITLE);
        return true;
    }

    /**
     * Writes the lists built by the test methods; it must run after all four test methods in the
     * same click, since it reads their newList fields.
     */
    private void saveAllToBDD() {
        // In edit mode, every stored allergy and other entry is removed first. The rows on screen
        // are then the whole new lists, which are added back below, so an edited or deleted row is
        // not left behind twice. A save that fails its checks removes nothing.
        if (finish) {
            for (DiseaseSurgeryAndTraitement dat : listAllergy) {
                ValbetiaDOI.removeDiseaseSurgeryAndTraitement(dat);
            }
            for (DiseaseSurgeryAndTraitement dat : listOther) {
                ValbetiaDOI.removeDiseaseSurgeryAndTraitement(dat);
            }
        }

        // Stored diabetes and asthma entries are not removed here; testDiabetes and testAsthmas
        // handle those.
        for (DiseaseSurgeryAndTraitement disease : newListDiabete) {
            ValbetiaDOI.addDiseaseAndTraitement(disease, child);
        }

        for (DiseaseSurgeryAndTraitement disease : newListAsthmas) {
            ValbetiaDOI.addDiseaseAndTraitement(disease, child);
        }

        // Allergy and other are written from the rebuilt lists only, so row order on screen
        // becomes storage order.
        for (DiseaseSurgeryAndTraitement disease : newListAllergy) {
            ValbetiaDOI.addDiseaseAndTraitement(disease, child);
        }

        for (DiseaseSurgeryAndTraitement disease : newListOther) {
            ValbetiaDOI.addDiseaseAndTraitement(disease, child);
        }
    }

    /**
     * Ends the page after save or skip; only a new profile goes on to HomeActivity.
     */
    private void passToNextPage() {
        if (!finish) {
            // In creation mode HomeActivity is started, the result 201 is set for the caller, and
            // the page then closes.
            startActivityForResult(new Intent(ProfilCreationForthActivity.this, HomeActivity.class), Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ProfilCreationForthActivity.this.setResult(201);
        }

        // Activity finish(), called in both modes; in edit mode it alone returns to the previous
        // screen.
        ProfilCreationForthActivity.this.finish();
    }
}
