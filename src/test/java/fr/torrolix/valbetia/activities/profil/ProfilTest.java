/*
 * Opens the first child's profile from a home page of four children and checks each area of it:
 * the tiles that start other screens with the child's id, the vaccination badge and the schedule
 * loaded on first tap, detail edits of general infos, growth and conditions, the BMI row and its
 * dialog, name and picture changes by camera and gallery, and the mail export followed by
 * deletion. Each test acts on the screens, then reads the state back from ValbetiaDOI and reshows
 * the activity before checking views that should reflect the change. childWithId builds a bare
 * Child carrying only an id, used for vaccine lookups after the real child is gone.
 */
package fr.torrolix.valbetia.activities.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.development.DevelopmentActivity;
import fr.torrolix.valbetia.activities.medical.MedicalActivity;
import fr.torrolix.valbetia.activities.mesure.MesureActivity;
import fr.torrolix.valbetia.activities.question.QuestionActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationCalendarActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.InfosItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** A child's profile page and its details, each edit, the BMI, mail and deletion. */
public class ProfilTest extends ChildrenTestCase {

    @Test
    public void profileTilesOpenTheirScreensAndVaccinesLoadBeforeTheCalendar() {
        // Emma, the first child created, is the front card the helper taps.
        ProfilActivity profil = openFrontChild(withFourChildren());
        View page = profil.getWindow().getDecorView();
        assertEquals(1, texts(page, "Emma").size());
        // The badge starts at 0 because the child has no vaccines yet.
        TextView badge = (TextView) profil.findViewById(R.id.page_profile_vaccination_canlendar_alert_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("0", badge.getText().toString());

        // Each pair is a tile label and the screen class it must start; the label text is found on
        // the page and the first match is tapped.
        Object[][] tiles = { { R.string.child_profile_profilenfant_childprofile, ProfilDetailActivity.class },
                { R.string.child_profile_profilenfant_heightweight, MesureActivity.class },
                { R.string.child_profile_profilenfant_developmentdata, DevelopmentActivity.class },
                { R.string.child_profile_profilenfant_diseasessurgeries, MedicalActivity.class },
                { R.string.child_profile_profilenfant_myquestions, QuestionActivity.class } };
        // Emma's id, taken from the first stored child, is the value every tile must pass on.
        int cid = ValbetiaDOI.getListChild().get(0).getCid();
        for (Object[] tile : tiles) {
            click(texts(page, profil.getString((Integer) tile[0])).get(0));
            Intent started = shadowOf(profil).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // The -1 default makes a missing CHILDID extra fail the check, since stored ids are
            // compared against it.
            assertEquals(cid, started.getIntExtra("CHILDID", -1));
        }

        // no vaccines yet: the tap loads the schedule, then the calendar opens
        assertEquals(0, ValbetiaDOI.getChild(cid).getListVaccines().size());
        // The first tap with an empty vaccine list must fill the schedule before the calendar
        // starts.
        click(texts(page, profil.getString(R.string.child_profile_profilenfant_vaccinationcalendar)).get(0));
        assertTrue(ValbetiaDOI.getChild(cid).getListVaccines().size() > 0);
        Intent calendar = shadowOf(profil).getNextStartedActivity();
        assertEquals(VaccinationCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(cid, calendar.getIntExtra("CHILDID", -1));

        // back on the profile, the badge counts the vaccines past due
        reshow(profil);
        // The expected count comes from the same ValbetiaDOI call the badge uses; a positive value
        // shows at least one scheduled dose is already past due for this child.
        int due = ValbetiaDOI.getAlertVaccinNumber(ValbetiaDOI.getChild(cid));
        assertTrue(due > 0);
        assertEquals(Integer.toString(due), badge.getText().toString());
        // A second tap, with vaccines now stored, still starts the calendar.
        click(texts(page, profil.getString(R.string.child_profile_profilenfant_vaccinationcalendar)).get(0));
        assertEquals(VaccinationCalendarActivity.class.getName(),
                shadowOf(profil).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsEditGeneralInfosGrowthAndConditions() {
        ProfilActivity profil = openFrontChild(withFourChildren());
        // The details page is reached through the profile's child-profile view.
        click(profil.findViewById(R.id.profil_child_profil));
        ProfilDetailActivity detail = next(profil, ProfilDetailActivity.class);
        int cid = ValbetiaDOI.getListChild().get(0).getCid();

        // general infos: blood type and social security number
        click(row(detail, R.id.profil_details_general_layout, 0).getRightFirstBtn());
        // Opened from the details for editing, the general screen hides its skip button.
        ProfilCreationSecondActivity second = next(detail, ProfilCreationSecondActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.profil_creation_second_skipbtn).getVisibility());
        ((Spinner) row(second, R.id.profil_creation_general_layout, 0).getRightSpinner()).setSelection(3);
        // The social security number is shown back on the details page exactly as typed.
        row(second, R.id.profil_creation_general_layout, 1).getFirstEdit().setText("2 24 01 75 123 456");
        click(second.findViewById(R.id.profil_creation_second_savebtn));
        back(second, detail);
        reshow(detail);
        assertEquals(1, texts(detail.getWindow().getDecorView(), " A+ ").size());
        assertEquals(1, texts(detail.getWindow().getDecorView(), "2 24 01 75 123 456").size());

        // growth: a first measure, then its edit
        click(row(detail, R.id.profil_details_growth_layout, 0).getRightFirstBtn());
        ProfilCreationThirdActivity third = next(detail, ProfilCreationThirdActivity.class);
        // Only weight and height are typed; the date row keeps whatever the screen put in it.
        row(third, R.id.profil_creation_mesure_layout, 1).getFirstEdit().setText("11");
        row(third, R.id.profil_creation_mesure_layout, 2).getFirstEdit().setText("80");
        click(third.findViewById(R.id.profil_creation_third_savebtn));
        back(third, detail);
        reshow(detail);
        // The details page shows the weight with a kg suffix.
        assertEquals(1, texts(detail.getWindow().getDecorView(), "11 kg").size());
        click(row(detail, R.id.profil_details_growth_layout, 0).getRightFirstBtn());
        third = next(detail, ProfilCreationThirdActivity.class);
        // Reopening the growth edit pre-fills the stored measure, so 11 is read back.
        assertEquals("11", row(third, R.id.profil_creation_mesure_layout, 1).getFirstEdit().getText().toString());
        row(third, R.id.profil_creation_mesure_layout, 1).getFirstEdit().setText("12");
        click(third.findViewById(R.id.profil_creation_third_savebtn));
        back(third, detail);
        reshow(detail);
        // Still one measure: the second save replaced the first instead of adding another.
        assertEquals(1, ValbetiaDOI.getChild(cid).getListWHorderByDate().size());
        assertEquals(1, texts(detail.getWindow().getDecorView(), "12 kg").size());
        assertEquals(1, texts(detail.getWindow().getDecorView(), "80 cm").size());

        // conditions: an allergy and asthma, each with its treatment
        click(row(detail, R.id.profil_details_condition_layout, 0).getRightFirstBtn());
        ProfilCreationForthActivity forth = next(detail, ProfilCreationForthActivity.class);
        ViewGroup blocks = (ViewGroup) forth.findViewById(R.id.profil_creation_special_layout);
        ViewGroup allergy = (ViewGroup) blocks.getChildAt(0);
        // Allergy gets a name and a treatment, asthma only a treatment; both are valid entries.
        click(((InfosItemView) allergy.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) allergy.getChildAt(1)).getFirstEdit().setText("Peanuts");
        ((InfosItemView) allergy.getChildAt(1)).getSecondEdit().setText("Antihistamine");
        ViewGroup asthma = (ViewGroup) blocks.getChildAt(1);
        click(((InfosItemView) asthma.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) asthma.getChildAt(1)).getFirstEdit().setText("Inhaler");
        click(forth.findViewById(R.id.profil_creation_fourth_savebtn));
        // Saving conditions opened from the details starts no new screen.
        assertNull(shadowOf(forth).getNextStartedActivity());
        back(forth, detail);
        reshow(detail);
        ViewGroup conditions = (ViewGroup) detail.findViewById(R.id.profil_details_condition_layout);
        // With two conditions the layout holds three child views, and with one it holds two, so it
        // keeps one view beyond the condition rows.
        assertEquals(3, conditions.getChildCount());
        // The allergy shows with an "Allergic to" prefix before its name.
        assertEquals(1, texts(conditions, "Allergic to Peanuts").size());
        assertEquals(1, texts(conditions, "Antihistamine").size());
        assertEquals(1, texts(conditions, "Inhaler").size());

        // the same conditions again, the allergy removed: the edit replaces the stored ones
        click(row(detail, R.id.profil_details_condition_layout, 0).getRightFirstBtn());
        forth = next(detail, ProfilCreationForthActivity.class);
        allergy = (ViewGroup) ((ViewGroup) forth.findViewById(R.id.profil_creation_special_layout)).getChildAt(0);
        // The edit screen reloads the stored allergy into entry row 1 of its block.
        assertEquals("Peanuts", ((InfosItemView) allergy.getChildAt(1)).getFirstEdit().getText().toString());
        // The entry row's right button removes it from the block before saving.
        click(((InfosItemView) allergy.getChildAt(1)).getRightFirstBtn());
        click(forth.findViewById(R.id.profil_creation_fourth_savebtn));
        back(forth, detail);
        reshow(detail);
        // The save replaces the stored conditions: the allergy is gone while the asthma remains.
        assertEquals(0, ValbetiaDOI.getChild(cid).getListAllergy().size());
        assertEquals(1, ValbetiaDOI.getChild(cid).getListAsthmas().size());
        assertEquals(2, conditions.getChildCount());
    }

    @Test
    public void conditionsEditShowsTwoStoredDiabetesOnceAndAFailedSaveKeepsTheStoredOnes() {
        ProfilActivity profil = openFrontChild(withFourChildren());
        Child child = ValbetiaDOI.getListChild().get(0);
        // two diabetes entries, as an imported file may hold them, an allergy and another condition
        Object[][] stored = { { 1, null, "Insulin" }, { 1, null, "Diet" }, { 2, "Peanuts", "Antihistamine" }, { 4, "Eczema", "Cream" } };
        for (Object[] entry : stored) {
            DiseaseSurgeryAndTraitement condition = new DiseaseSurgeryAndTraitement((Integer) entry[0]);
            condition.setName((String) entry[1]);
            condition.setTreatment((String) entry[2]);
            ValbetiaDOI.addDiseaseAndTraitement(condition, child);
        }
        click(profil.findViewById(R.id.profil_child_profil));
        ProfilDetailActivity detail = next(profil, ProfilDetailActivity.class);
        click(row(detail, R.id.profil_details_condition_layout, 0).getRightFirstBtn());
        ProfilCreationForthActivity forth = next(detail, ProfilCreationForthActivity.class);
        ViewGroup blocks = (ViewGroup) forth.findViewById(R.id.profil_creation_special_layout);
        ViewGroup diabetes = (ViewGroup) blocks.getChildAt(2);
        // The diabetes block holds its title and a single entry row, so the two stored diabetes
        // show as one carrying the first treatment, Insulin.
        assertEquals(2, diabetes.getChildCount());
        assertEquals("Insulin", ((InfosItemView) diabetes.getChildAt(1)).getFirstEdit().getText().toString());

        // a new allergy row with a treatment and no type: the popup, and nothing stored is lost if the user leaves
        ViewGroup allergy = (ViewGroup) blocks.getChildAt(0);
        // The added allergy row lands at child 2, after the stored Peanuts row, and gets a
        // treatment without a name.
        click(((InfosItemView) allergy.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) allergy.getChildAt(2)).getSecondEdit().setText("Cream");
        click(forth.findViewById(R.id.profil_creation_fourth_savebtn));
        assertTrue(latestDialog().isShowing());
        // The child is fetched again so the checks read the stored state rather than the object
        // taken before the failed save.
        child = ValbetiaDOI.getChild(child.getCid());
        assertEquals("Peanuts", child.getListAllergy().get(0).getName());
        assertEquals("Eczema", child.getListOther().get(0).getName());
        // Both diabetes entries survive the failed save, so nothing stored was replaced.
        assertEquals(2, child.getListDiabete().size());
    }

    @Test
    public void bmiShowsItsCategoryAndTheDialogTheBands() {
        HomeActivity home = withFourChildren();
        Child emma = ValbetiaDOI.getListChild().get(0);
        // Weight 20 and height 80, the height read in centimetres, give 20 over 0.8 squared, about
        // 31.25, which the row displays as 31.2.
        WeightAndHeight wh = new WeightAndHeight();
        wh.setDate(new Date());
        wh.setWeight(20);
        wh.setHeight(80);
        // The measure is added directly before the profile opens, so the details page reads it.
        ValbetiaDOI.addWeightAndHeight(wh, emma);
        ProfilActivity profil = openFrontChild(home);
        click(profil.findViewById(R.id.profil_child_profil));
        ProfilDetailActivity detail = next(profil, ProfilDetailActivity.class);

        // Row 3 of the growth layout is the BMI row.
        InfosItemView bmi = row(detail, R.id.profil_details_growth_layout, 3);
        assertEquals("31.2 - ", ((TextView) bmi.findViewById(R.id.infos_item_right_text)).getText().toString());
        // At this value the category is the fourth left subtitle, drawn in the bmi_fat colour.
        assertEquals(detail.getString(R.string.popup_bmi_subtitle_left_4), bmi.getRightComment().getText().toString());
        assertEquals(detail.getResources().getColor(R.color.bmi_fat), bmi.getRightComment().getCurrentTextColor());
        // Tapping the row opens the bands dialog, whose title and second band label are checked.
        click(bmi);
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(latestDialog().isShowing());
        assertEquals(1, texts(dialog, detail.getString(R.string.popup_bmi_title)).size());
        assertEquals(1, texts(dialog, detail.getString(R.string.popup_bmi_subtitle_left_2)).size());
    }

    @Test
    public void changeNameAndPhotoByCameraAndGallery() throws Exception {
        ProfilActivity profil = openFrontChild(withFourChildren());
        click(profil.findViewById(R.id.profil_child_profil));
        ProfilDetailActivity detail = next(profil, ProfilDetailActivity.class);
        int cid = ValbetiaDOI.getListChild().get(0).getCid();

        click(detail.findViewById(R.id.profil_item_infos_layout));
        ProfilChangeNameActivity name = next(detail, ProfilChangeNameActivity.class);
        InfosItemView nameRow = row(name, R.id.profil_creation_child_layout, 0);
        assertEquals("Emma", nameRow.getFirstEdit().getText().toString());
        // An empty name is refused with a popup and a red label, and the screen stays open.
        nameRow.getFirstEdit().setText("");
        click(name.findViewById(R.id.profil_creation_first_savebtn));
        assertTrue(latestDialog().isShowing());
        assertEquals(Color.RED, nameRow.getCentertext().getCurrentTextColor());
        assertFalse(name.isFinishing());
        latestDialog().dismiss();
        nameRow.getFirstEdit().setText("Emmy");
        click(name.findViewById(R.id.profil_creation_first_savebtn));
        // A valid name saves, closes the name screen and shows on the details page after
        // reshowing.
        back(name, detail);
        reshow(detail);
        assertEquals("Emmy", ValbetiaDOI.getChild(cid).getFirstName());
        assertEquals(1, texts(detail.getWindow().getDecorView(), "Emmy").size());

        // camera: a bitmap in the "data" extra
        click(detail.findViewById(R.id.profil_item_picture));
        // The camera request is captured, then answered with a 120 by 90 bitmap in the "data"
        // extra rather than a URI.
        click(latestDialog().findViewById(R.id.dialog_button_camera));
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        String byCamera = ValbetiaDOI.getChild(cid).getPicture();
        // The camera bitmap ends up as a file whose URI is stored as the child's picture.
        assertTrue(new File(Uri.parse(byCamera).getPath()).exists());
        // The details screen sets result code 200 after the picture change.
        assertEquals(200, shadowOf(detail).getResultCode());
        reshow(detail);
        ImageView shown = (ImageView) detail.findViewById(R.id.profil_item_picture);
        // After reshowing, the picture view holds a bitmap drawable.
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        // gallery: the URI of the picked image
        File picked = new File(detail.getCacheDir(), "picked.png");
        // A real PNG in the cache directory gives the gallery result a URI to an existing image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(detail.findViewById(R.id.profil_item_picture));
        click(latestDialog().findViewById(R.id.dialog_button_gallery));
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String byGallery = ValbetiaDOI.getChild(cid).getPicture();
        // A new picture path shows the gallery pick replaced the camera picture instead of reusing
        // its file.
        assertFalse(byGallery.equals(byCamera));
        assertTrue(new File(Uri.parse(byGallery).getPath()).exists());
    }

    @Test
    public void sendProfileByMailThenDeleteTheChildAndAllItsData() {
        HomeActivity home = withFourChildren();
        ProfilActivity profil = openFrontChild(home);
        int cid = ValbetiaDOI.getListChild().get(0).getCid();
        // Tapping the vaccination tile loads the schedule, giving the deletion vaccines to remove.
        click(texts(profil.getWindow().getDecorView(), profil.getString(R.string.child_profile_profilenfant_vaccinationcalendar)).get(0));
        // An asthma entry, type 3, gives the deletion a condition to clear.
        DiseaseSurgeryAndTraitement asthma = new DiseaseSurgeryAndTraitement(3);
        asthma.setTreatment("Inhaler");
        ValbetiaDOI.addDiseaseAndTraitement(asthma, ValbetiaDOI.getChild(cid));
        click(profil.findViewById(R.id.profil_child_profil));
        ProfilDetailActivity detail = next(profil, ProfilDetailActivity.class);

        // The first button shares the profile through a chooser wrapping an ACTION_SEND intent
        // with the export subject and a text that names the child.
        click(detail.findViewById(R.id.profil_item_firstbtn));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(detail.getString(R.string.export_page_profile_detail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Emma"));

        // Vaccines exist before deletion; the lookup goes through a bare Child carrying only the
        // id.
        assertFalse(ValbetiaDOI.getListVaccineChildValid(childWithId(cid), false).isEmpty());
        // The delete menu item opens a confirmation dialog, and the child is deleted once its
        // confirm button is tapped.
        shadowOf(detail).clickMenuItem(R.id.menu_profile_child_delete);
        View confirm = latestDialog().findViewById(R.id.dialog_generic_confirm_button);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        click(confirm);
        // After deletion the details screen closes and the profile is finishing.
        back(detail, profil);
        assertTrue(profil.isFinishing());
        assertNull(ValbetiaDOI.getChild(cid));
        // Three children remain, and no vaccines or type-3 conditions remain under the deleted id.
        assertEquals(3, ValbetiaDOI.getListChild().size());
        assertTrue(ValbetiaDOI.getListVaccineChildValid(childWithId(cid), false).isEmpty());
        assertTrue(ValbetiaDOI.getListDiseaseIndicated(cid, 3).isEmpty());
    }

    /**
     * Builds a Child holding only an id, so id-based lookups still work after the stored child is
     * deleted.
     */
    private static Child childWithId(int cid) {
        Child child = new Child();
        child.setCid(cid);
        return child;
    }
}
