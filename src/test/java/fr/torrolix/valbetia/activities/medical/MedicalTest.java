/*
 * Tests a child's history of diseases and surgeries. openMedical builds two children and opens the
 * second one's history through its profile. add taps the add row, fill types into the creation
 * form and saves it, and returnTo brings the list back through a full restart of its lifecycle.
 * The checks read both the list, made of year headers each followed by a block of entries, and the
 * records ValbetiaDOI holds for each child's id. The tests cover adding, showing the treatment,
 * editing, mailing and deleting a record, ordering by date, and the validation popup.
 */
package fr.torrolix.valbetia.activities.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;

public class MedicalTest extends AppTestCase {

    /** Two children on the home page; opens the medical history of the second one (born 15/06/2021). */
    private MedicalActivity openMedical() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", "01/02/2020");
        home = createChild(home, "Louis", "M", "15/06/2021");
        ((CarouselView) home.findViewById(R.id.home_childs_caroussel)).performItemClick(null, 1, 0);
        idle();
        ProfilActivity profil = next(home, ProfilActivity.class);
        assertEquals(1, texts(profil.getWindow().getDecorView(), "Louis").size());
        click(texts(profil.getWindow().getDecorView(), "Diseases and surgeries").get(0));
        return next(profil, MedicalActivity.class);
    }

    /** Fills the form that {@code from} opened and saves it. */
    private MedicalCreationActivity fill(Activity from, String date, String name, String treatment) {
        // Takes the form that from has just started, so the click that opens the form must come
        // first. The form is returned so callers can check whether the save closed it.
        MedicalCreationActivity form = next(from, MedicalCreationActivity.class);
        row(form, R.id.page_medical_creation_date, 0).getFirstEdit().setText(date);
        row(form, R.id.page_medical_creation_disease_surgeries, 0).getFirstEdit().setText(name);
        row(form, R.id.page_medical_creation_treatment, 0).getFirstEdit().setText(treatment);
        click(form.findViewById(R.id.page_medical_creation_save_button));
        return form;
    }

    /** The form closed: its result goes back and the list screen shows again. */
    private void returnTo(Activity form, Activity screen) {
        // After going back, the list screen is paused, stopped, restarted, started and resumed by
        // hand, so its callbacks run as when a device returns to it. The list checks made after
        // each add read what those callbacks produced.
        back(form, screen);
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        in.callActivityOnResume(screen);
        idle();
    }

    private MedicalCreationActivity add(MedicalActivity medical, String date, String name, String treatment) {
        click(row(medical, R.id.page_medical_add_layout, 0));
        MedicalCreationActivity form = fill(medical, date, name, treatment);
        returnTo(form, medical);
        return form;
    }

    private Child louis() {
        // Index 1 is Louis because he was created second; Emma is at index 0.
        return ValbetiaDOI.getListChild().get(1);
    }

    @Test
    public void historyAddOpenTreatmentEditMailDelete() {
        MedicalActivity medical = openMedical();
        ViewGroup content = (ViewGroup) medical.findViewById(R.id.page_medical_content_layout);
        // With no record stored, the content area is hidden.
        assertEquals(View.GONE, content.getVisibility());

        add(medical, "10/03/2022", "Chickenpox", "Calamine lotion");
        InfosItemView year = row(medical, R.id.page_medical_content_layout, 0);
        assertEquals("2022", year.getTitleText().getText().toString());
        // Content child 0 is the 2022 header and child 1 is its block of entries, which stays
        // hidden until the header is tapped.
        ViewGroup block = (ViewGroup) content.getChildAt(1);
        assertEquals(View.GONE, block.getVisibility());
        click(year);
        assertEquals(View.VISIBLE, block.getVisibility());
        InfosItemView entry = (InfosItemView) block.getChildAt(0);
        assertEquals("Chickenpox", entry.getTitleText().getText().toString());
        assertEquals("10/03/2022", entry.getSubTitleText().getText().toString());

        // The treatment is a hidden line of the entry that the first right button toggles open and
        // shut.
        TextView treatment = (TextView) entry.findViewById(R.id.infos_item_buttom_firsttext);
        assertEquals(View.GONE, treatment.getVisibility());
        click(entry.getRightFirstBtn());
        assertEquals(View.VISIBLE, treatment.getVisibility());
        assertEquals("Calamine lotion", treatment.getText().toString());
        click(entry.getRightFirstBtn());
        assertEquals(View.GONE, treatment.getVisibility());

        click(entry.getRightSecondBtn());
        MedicalCreationActivity form = next(medical, MedicalCreationActivity.class);
        assertEquals("10/03/2022", row(form, R.id.page_medical_creation_date, 0).getFirstEdit().getText().toString());
        assertEquals("Chickenpox", row(form, R.id.page_medical_creation_disease_surgeries, 0).getFirstEdit().getText().toString());
        assertEquals("Calamine lotion", row(form, R.id.page_medical_creation_treatment, 0).getFirstEdit().getText().toString());
        row(form, R.id.page_medical_creation_disease_surgeries, 0).getFirstEdit().setText("Measles");
        click(form.findViewById(R.id.page_medical_creation_save_button));
        returnTo(form, medical);
        // The count stays at 1, so saving the edited form replaced the record. Emma's id has none,
        // so records stay with their own child.
        assertEquals(1, ValbetiaDOI.getListDiseaseIndicated(louis().getCid(), 5).size());
        assertEquals(0, ValbetiaDOI.getListDiseaseIndicated(ValbetiaDOI.getListChild().get(0).getCid(), 5).size());
        click(row(medical, R.id.page_medical_content_layout, 0));
        entry = (InfosItemView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals("Measles", entry.getTitleText().getText().toString());

        click(medical.findViewById(R.id.profil_item_firstbtn));
        // The mail goes out through a chooser, whose EXTRA_INTENT extra holds the mail intent
        // carrying the subject and the body.
        Intent chooser = shadowOf(medical).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Diseases and surgeries", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Measles"));

        // The third right button removes the record with no confirm tap; with no records left, the
        // content area hides again.
        click(entry.getRightThirdBtn());
        assertEquals(0, ValbetiaDOI.getListDiseaseIndicated(louis().getCid(), 5).size());
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void yearsNewestFirstAndEntriesNewestFirstWithinAYear() {
        MedicalActivity medical = openMedical();
        add(medical, "10/03/2022", "Chickenpox", "");
        add(medical, "02/01/2023", "Flu", "");
        add(medical, "20/11/2023", "Tonsils out", "");
        ViewGroup content = (ViewGroup) medical.findViewById(R.id.page_medical_content_layout);
        // Three records over two years give 4 children: a header and a block for 2023 and for
        // 2022.
        assertEquals(4, content.getChildCount());
        // Years run newest first, 2023 at index 0 and 2022 at index 2. Within 2023 the November
        // entry comes before the January one.
        assertEquals("2023", row(medical, R.id.page_medical_content_layout, 0).getTitleText().getText().toString());
        assertEquals("2022", row(medical, R.id.page_medical_content_layout, 2).getTitleText().getText().toString());
        ViewGroup y2023 = (ViewGroup) content.getChildAt(1);
        assertEquals("Tonsils out", ((InfosItemView) y2023.getChildAt(0)).getTitleText().getText().toString());
        assertEquals("Flu", ((InfosItemView) y2023.getChildAt(1)).getTitleText().getText().toString());
    }

    @Test
    public void emptyNameOrBadDateGivesThePopupAndSavesNothing() {
        MedicalActivity medical = openMedical();
        // Each pair is a date then a name. The treatment is empty in every case; the ordering test
        // saves empty treatments, so this alone is not an error.
        String[][] bad = {
                {"10/03/2022", ""},          // no name
                {"", "Flu"},                 // no date
                {"01/01/2021", "Flu"},       // before the birth (15/06/2021)
                {"01/01/2099", "Flu"},       // in the future
                {"32/01/2022", "Flu"},       // no such day
        };
        for (String[] input : bad) {
            click(row(medical, R.id.page_medical_add_layout, 0));
            MedicalCreationActivity form = fill(medical, input[0], input[1], "");
            // A rejected save leaves the form open and shows the popup. Dismissing it lets the
            // next case start from a fresh tap on the add row.
            assertFalse(input[0] + " " + input[1], form.isFinishing());
            assertTrue(latestDialog().isShowing());
            assertEquals(1, texts(latestDialog().getWindow().getDecorView(), "Some data are missing or wrong").size());
            latestDialog().dismiss();
        }
        // None of the five inputs stored a record for Louis.
        assertEquals(0, ValbetiaDOI.getListDiseaseIndicated(louis().getCid(), 5).size());
    }
}
