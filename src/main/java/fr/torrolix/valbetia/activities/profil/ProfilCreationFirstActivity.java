/*
 * First step of creating a child. A new Child is made through ValbetiaDOI when the page is built,
 * and four rows are shown: first name, gender, birth date and an optional picture. Picture results
 * arrive in onActivityResult as a gallery Uri, shrunk to 100 dp square, or as a bitmap in the
 * "data" extra. Either way the image is written as a PNG into the cache directory, and that file's
 * Uri goes onto the child. Save checks the name and birth date, copies the fields into the child,
 * calls ValbetiaDOI.addChild and opens ProfilCreationThirdActivity for the new child id.
 */
package fr.torrolix.valbetia.activities.profil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.adapter.SpinnerAdapter;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.PictureChoiceDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ProfilCreationFirstActivity extends ValbetiaActivity {

    private InfosItemView nameitem;
    private InfosItemView genderitem;
    private InfosItemView birthitem;
    private InfosItemView pictureitem;

    /**
     * Created when the page is built, but passed to ValbetiaDOI.addChild only on a successful
     * save.
     */
    private Child child;

    private ViewGroup childlayout;
    private Button savebtn;
    /**
     * Set by checkProperTextEntered on a successful parse and copied into the child on save. The
     * check runs just before each save, so the value is current.
     */
    private Date date;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_profil_creation_first, null);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        child = ValbetiaDOI.createChild();

        childlayout = (ViewGroup) mainview.findViewById(R.id.profil_creation_child_layout);
        savebtn = (Button) mainview.findViewById(R.id.profil_creation_first_savebtn);

        nameitem = new InfosItemView(this);
        genderitem = new InfosItemView(this);
        birthitem = new InfosItemView(this);
        pictureitem = new InfosItemView(this);

        // firstname
        nameitem.setBackgroundResource(R.drawable.bgd_list);
        nameitem.setEditvwTitle(R.string.edit_profile_profile_editionprofil1_firstname);

        // gender
        genderitem.setBackgroundResource(R.drawable.bgd_list);
        genderitem.setSpinnervwTitle(R.string.edit_profile_profile_editionprofil1_gender);

        // sets the gender list to the spinner
        ArrayList<String> GENDER_LIST = new ArrayList<String>();
        GENDER_LIST.add(ValbetiaStatic.getM());
        GENDER_LIST.add(ValbetiaStatic.getF());

        (genderitem.getRightSpinner()).setAdapter(new SpinnerAdapter(this, GENDER_LIST));
        (genderitem.getRightSpinner()).setPromptId(R.string.edit_profile_profile_editionprofil1_gender);

        // birth
        birthitem.setBackgroundResource(R.drawable.bgd_list);
        // The birth row uses a date-time keyboard, a format hint and a DateTextWatcher on each
        // edit. Its text is parsed only when saving.
        birthitem.setEditvwTitle(R.string.edit_profile_profile_editionprofil1_dateofbirth);
        (birthitem.getFirstEdit()).setHint(R.string.date_format_hint);
        (birthitem.getFirstEdit()).setInputType(InputType.TYPE_CLASS_DATETIME);
        (birthitem.getFirstEdit()).addTextChangedListener(new DateTextWatcher());

        // picture
        pictureitem.setBackgroundResource(R.drawable.bgd_list);
        pictureitem.setCenterText(R.string.edit_profile_profile_editionprofil1_picture);
        (pictureitem.getCenterFirstBtn()).setText(R.string.edit_profile_profile_editionprofil1_addpicture);

        // The order of these addView calls is the on-screen order of the rows.
        childlayout.addView(nameitem);
        childlayout.addView(genderitem);
        childlayout.addView(birthitem);
        childlayout.addView(pictureitem);

        (pictureitem.getCenterFirstBtn()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before the dialog opens, so a cancelled choice leaves it null. Any
                // picture already stored on the child is left untouched.
                selectedpictureuri = null;
                PictureChoiceDialog dialog = new PictureChoiceDialog(ProfilCreationFirstActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        savebtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkProperTextEntered()) {
                    ValbetiaApplication valbetiaApp = ValbetiaApplication.getApplicationInstance();
                    valbetiaApp.trackPageView("/child_profil/create_profile");

                    nameitem.getCentertext().setTextColor(Color.BLACK);
                    birthitem.getCentertext().setTextColor(Color.BLACK);

                    // put viewdata into child object
                    child.setFirstName((nameitem.getFirstEdit()).getText().toString());
                    // Stores the display string of the chosen spinner entry, not its index.
                    child.setGender(genderitem.getRightSpinner().getSelectedItem().toString());
                    // onActivityResult has already put the cached file's Uri on the child, so this
                    // writes the same value again.
                    if (selectedpictureuri != null) {
                        child.setPicture(selectedpictureuri.toString());
                    }
                    child.setBirthDate(date);

                    // The id passed to the next page is read from the child after addChild.
                    ValbetiaDOI.addChild(child);

                    // next page
                    Intent intent = new Intent(ProfilCreationFirstActivity.this, ProfilCreationThirdActivity.class);
                    intent.putExtra("CHILDID", child.getCid());
                    // The next step returns here with request code 1; a 201 from it closes this
                    // page as well.
                    startActivityForResult(intent, 1);
                }
            }
        });

        return mainview;
    }

    /**
     * Checks name and birth date together, so both labels are coloured in one pass, and any
     * failure shows a single popup and returns false. For example, with a filled name and a
     * malformed date, parseDate throws EXCEPTION_DATE_FORMAT, confirmFormat becomes false, the
     * birth label turns red and the popup appears.
     */
    private boolean checkProperTextEntered() {
        boolean confirm = true;
        // check if name editedview is fill
        boolean confirmNull = true;
        boolean confirmFormat = true;

        if (ValbetiaUtils.isEditTextNull(nameitem)) {
            (nameitem.getCentertext()).setTextColor(Color.RED);
            confirmNull = false;
        } else {
            (nameitem.getCentertext()).setTextColor(Color.BLACK);
        }

        // Only EXCEPTION_DATE_FORMAT and EXCEPTION_OUT_OF_DATE change a flag. If any other
        // ValbetiaException value is caught, both flags stay true.
        try {
            // Check if birthdate edittextview is fill
            if (ValbetiaUtils.isEditTextNull(birthitem)) {
                (birthitem.getCentertext()).setTextColor(Color.RED);
                confirmNull = false;
            } else {
                // Parsed against the current date. A ValbetiaException signals a bad format or a
                // date out of range; both mark the field invalid.
                date = ValbetiaUtils.parseDate(new Date(), (birthitem.getFirstEdit()).getText().toString(), false);
                (birthitem.getCentertext()).setTextColor(Color.BLACK);
            }
        } catch (ValbetiaException e) {
            // Either the date is wrongly formated or out of range
            if (e == ValbetiaException.EXCEPTION_DATE_FORMAT) {
                confirmFormat = false;
                (birthitem.getCentertext()).setTextColor(Color.RED);
            } else if (e == ValbetiaException.EXCEPTION_OUT_OF_DATE) {
                confirmFormat = false;
                (birthitem.getCentertext()).setTextColor(Color.RED);
            }
        }
        // A single popup covers both an empty field and a bad date.
        if (confirmFormat == false || confirmNull == false) {
            String msg = getPopupMissingDataText();
            AlertDialog popup = new AlertDialog(ProfilCreationFirstActivity.this, msg);
            popup.configureLayout();
            confirm = false;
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
        // With a picture set, the preview is drawn from the file with -1, -1 passed as sizes, and
        // the add button is hidden. The delete control clears the picture and the Uri, hides the
        // preview and calls this method again, which then takes the else branch and shows the add
        // button.
        if (child.getPicture() != null && child.getPicture().length() > 0) {
            Uri uri = Uri.parse(child.getPicture());
            (pictureitem.getRightPreview()).setImageBitmap(PictureUtils.getOrientedShrinkBitmap(this, FileUtils.getFileFromUri(this, uri), -1, -1));
            (pictureitem.getCenterFirstBtn()).setVisibility(View.INVISIBLE);
            (pictureitem.getRightPreview()).setOnDeleteListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    child.setPicture(null);
                    selectedpictureuri = null;
                    (pictureitem.getRightPreview()).setVisibility(View.GONE);
                    refreshLayout();
                }
            });
        } else {
            (pictureitem.getCenterFirstBtn()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After finishing, execution still falls through to the picture checks and the super call
        // below.
        if (resultCode == 201) {
            setResult(resultCode);
            finish();
        }

        // Gallery result: the chosen Uri is shrunk and copied into the cache directory.
        if (requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the selected image Uri in the gallery

                selectedpictureuri = data.getData();

                // A null data Uri changes nothing.
                if (selectedpictureuri != null) {
                    try {
                        // The pixel size is 100 times the screen density, truncated. For example,
                        // density 2.0 gives 200 px, and 0.75 gives 75 px.
                        int deviceInspecificPixels = Float.valueOf(100 * getResources().getDisplayMetrics().density).intValue();

                        Bitmap bmp = PictureUtils.getOrientedShrinkBitmap(this, FileUtils.getFileFromUri(this, selectedpictureuri), deviceInspecificPixels,
                                deviceInspecificPixels);

                        // Create a new Random number generator
                        Random rn = new Random();
                        // random number used as the cached file name
                        int numPic = rn.nextInt();

                        // The name is a random int, possibly negative (for example "-42.png"). If
                        // it matches an earlier file, that file is overwritten.
                        FileOutputStream out = new FileOutputStream(new File(getCacheDir(), numPic + ".png"));
                        try {
                            // PNG is lossless, so the quality value of 90 has no effect.
                            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                        } finally {
                            // The finally block closes the stream even if compress throws.
                            out.close();
                        }

                        // The cached copy's Uri replaces the gallery Uri, so the child refers to
                        // the app's own file.
                        final Uri uri = Uri.fromFile(new File(getCacheDir(), numPic + ".png"));
                        child.setPicture(uri.toString());
                        selectedpictureuri = uri;

                    } catch (Exception e) {
                        // On any failure the selected Uri is cleared; the child's picture is set
                        // only after a successful write, so it keeps its previous value.
                        e.printStackTrace();
                        selectedpictureuri = null;
                    }
                }
            }
        } else if (requestCode == PICTURE_RESULTCODE) {
            // Camera result: the bitmap from the "data" extra is written as is, without the shrink
            // used for gallery picks.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap bmp = (Bitmap) data.getExtras().get("data");
                    // Create a new Random number generator
                    Random rn = new Random();
                    // random number used as the cached file name
                    int numPic = rn.nextInt();

                    FileOutputStream out = new FileOutputStream(new File(getCacheDir(), numPic + ".png"));
                    try {
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                    } finally {
                        out.close();
                    }

                    // Same file naming and Uri handling as the gallery branch.
                    final Uri uri = Uri.fromFile(new File(getCacheDir(), numPic + ".png"));
                    selectedpictureuri = uri;
                    child.setPicture(uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    selectedpictureuri = null;
                }
            }
        }

        // super runs for every result, including after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }
}
