/*
 * Drives child creation through the first, third and fourth creation screens under Robolectric,
 * then reads the stored child back from ValbetiaDOI and checks each field. One test walks the
 * whole path with a gallery picture, a measure and all four condition blocks. Others check that a
 * picture removed before saving is not stored, that a bad name or birth date gives the
 * missing-data popup with a red label and starts nothing, and that a bad measure or condition
 * gives a popup and stores nothing. The carousel and touch helpers come from ChildrenTestCase, and
 * pickPicture feeds a generated PNG through the gallery result path.
 */
package fr.torrolix.valbetia.activities.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A child created from the home page, through the first, third and fourth screens. */
public class CreateChildTest extends ChildrenTestCase {

    /**
     * Three children are created first, so Louis, added last through the add card, must land at
     * index 3 of the stored list.
     */
    @Test
    public void createsChildWithPictureMeasureAndConditions() throws Exception {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", "01/02/2024");
        home = createChild(home, "Zoe", "F", "15/06/2019");
        home = createChild(home, "Hugo", "M", "15/06/2016");
        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        settle();
        // The last carousel card is the add card, so this tap opens the first creation screen
        // rather than a profile.
        tap(carousel, carousel.getChildAt(carousel.getChildCount() - 1));
        ProfilCreationFirstActivity first = next(home, ProfilCreationFirstActivity.class);

        // Rows of the child layout: 0 first name, 1 gender spinner, 2 birth date, 3 picture;
        // spinner selection 0 is read back as gender "M" at the end.
        row(first, R.id.profil_creation_child_layout, 0).getFirstEdit().setText("Louis");
        ((Spinner) row(first, R.id.profil_creation_child_layout, 1).getRightSpinner()).setSelection(0);
        EditText birth = row(first, R.id.profil_creation_child_layout, 2).getFirstEdit();
        // Digits are appended one at a time, so the field's per-keystroke handling runs; typing
        // 15062021 must come out as 15/06/2021, with the slashes inserted by the field.
        for (char c : "15062021".toCharArray()) birth.append(String.valueOf(c));
        assertEquals("15/06/2021", birth.getText().toString());

        pickPicture(first);
        InfosItemView picture = row(first, R.id.profil_creation_child_layout, 3);
        // Once a picture is chosen, row 3 hides its center add button and shows the right preview
        // instead.
        assertEquals(View.INVISIBLE, picture.findViewById(R.id.infos_item_center_first_btn).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.infos_item_right_preview).getVisibility());

        // Saving the first screen leads straight to the third screen; the second screen is not on
        // this creation path.
        click(first.findViewById(R.id.profil_creation_first_savebtn));
        ProfilCreationThirdActivity third = next(first, ProfilCreationThirdActivity.class);
        // Measure rows: 0 date, 1 weight, 2 height; the final checks read 12.5 as the weight and
        // 88 as the height.
        row(third, R.id.profil_creation_mesure_layout, 0).getFirstEdit().setText("01/01/2023");
        row(third, R.id.profil_creation_mesure_layout, 1).getFirstEdit().setText("12.5");
        row(third, R.id.profil_creation_mesure_layout, 2).getFirstEdit().setText("88");
        click(third.findViewById(R.id.profil_creation_third_savebtn));

        // Blocks of the special layout come in the order allergy, asthma, diabetes, other,
        // matching the four lists checked at the end.
        ProfilCreationForthActivity forth = next(third, ProfilCreationForthActivity.class);
        ViewGroup blocks = (ViewGroup) forth.findViewById(R.id.profil_creation_special_layout);
        ViewGroup allergy = (ViewGroup) blocks.getChildAt(0);
        // In each block child 0 is the title row; its right button adds an entry row at child 1,
        // whose first edit takes the name and second edit the treatment.
        click(((InfosItemView) allergy.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) allergy.getChildAt(1)).getFirstEdit().setText("Peanuts");
        ((InfosItemView) allergy.getChildAt(1)).getSecondEdit().setText("Antihistamine");
        ViewGroup asthma = (ViewGroup) blocks.getChildAt(1);
        click(((InfosItemView) asthma.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) asthma.getChildAt(1)).getFirstEdit().setText("Inhaler");
        ViewGroup diabetes = (ViewGroup) blocks.getChildAt(2);
        click(((InfosItemView) diabetes.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) diabetes.getChildAt(1)).getFirstEdit().setText("Insulin");
        ViewGroup other = (ViewGroup) blocks.getChildAt(3);
        click(((InfosItemView) other.getChildAt(0)).getRightFirstBtn());
        ((InfosItemView) other.getChildAt(1)).getFirstEdit().setText("Eczema");
        ((InfosItemView) other.getChildAt(1)).getSecondEdit().setText("Cream");
        click(forth.findViewById(R.id.profil_creation_fourth_savebtn));

        // Saving the fourth screen starts home again; each back then closes the creation screens
        // in turn, and the first home ends up finishing.
        next(forth, HomeActivity.class);
        back(forth, third);
        back(third, first);
        back(first, home);
        assertTrue(home.isFinishing());

        // Four children: the three created up front plus Louis, appended last.
        assertEquals(4, ValbetiaDOI.getListChild().size());
        Child child = ValbetiaDOI.getListChild().get(3);
        assertEquals("Louis", child.getFirstName());
        assertEquals("M", child.getGender());
        assertEquals("15/06/2021", new SimpleDateFormat("dd/MM/yyyy").format(child.getBirthDate()));
        // The picture is stored as a URI string, and the file at its path must exist on disk.
        assertTrue(new File(Uri.parse(child.getPicture()).getPath()).exists());
        // Copied into an ArrayList so the single measure can be read by index.
        List<WeightAndHeight> measures = new ArrayList<WeightAndHeight>(child.getListWHorderByDate());
        assertEquals(1, measures.size());
        // A delta of 0.01 absorbs float rounding of the parsed 88 and 12.5.
        assertEquals(88f, measures.get(0).getHeight(), 0.01f);
        assertEquals(12.5f, measures.get(0).getWeight(), 0.01f);
        assertEquals("Antihistamine", child.getListAllergy().get(0).getTreatment());
        assertEquals("Peanuts", child.getListAllergy().get(0).getName());
        assertEquals("Inhaler", child.getListAsthmas().get(0).getTreatment());
        assertEquals("Insulin", child.getListDiabete().get(0).getTreatment());
        assertEquals("Eczema", child.getListOther().get(0).getName());
    }

    /** A picture from the gallery, through the choice dialog of the picture row. */
    private void pickPicture(ProfilCreationFirstActivity first) throws Exception {
        // Row 3's center button opens a choice dialog; its gallery button starts an activity for
        // result, which Robolectric records instead of launching.
        click(row(first, R.id.profil_creation_child_layout, 3).getCenterFirstBtn());
        click(latestDialog().findViewById(R.id.dialog_button_gallery));
        Intent pick = shadowOf(first).getNextStartedActivityForResult().intent;
        // The gallery request goes through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File photo = new File(first.getCacheDir(), "gallery.png");
        // A real 300 by 200 PNG is written so the returned URI names an existing image file.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK with the file URI as data runs the activity's result handling as if
        // the gallery had answered.
        shadowOf(first).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The activity is shown again so the picture row reflects the pick before the callers
        // check its visibility.
        reshow(first);
    }

    @Test
    public void pictureRemovedBeforeSavingIsNotSaved() throws Exception {
        // Only one child exists here, so the child saved by the first screen is index 0 of the
        // stored list.
        ProfilCreationFirstActivity first = startChildCreation(launchAndAccept(), "Emma", "F", "01/02/2024");
        pickPicture(first);
        InfosItemView picture = row(first, R.id.profil_creation_child_layout, 3);
        // The cross on the preview removes the chosen picture, which brings back the center add
        // button.
        click(picture.getRightPreview().findViewById(R.id.view_media_item_cross));
        assertEquals(View.VISIBLE, picture.getCenterFirstBtn().getVisibility());
        click(first.findViewById(R.id.profil_creation_first_savebtn));
        next(first, ProfilCreationThirdActivity.class);
        // Saving after the removal stores a null picture, not the earlier pick; the child is
        // already stored once the first screen saves.
        assertNull(ValbetiaDOI.getListChild().get(0).getPicture());
    }

    @Test
    public void missingOrWrongNameOrBirthDateGivesPopupWithRedLabel() {
        HomeActivity home = launchAndAccept();
        click(home.findViewById(R.id.view_home_image_group_add_image));
        ProfilCreationFirstActivity first = next(home, ProfilCreationFirstActivity.class);
        InfosItemView name = row(first, R.id.profil_creation_child_layout, 0);
        InfosItemView birth = row(first, R.id.profil_creation_child_layout, 2);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is formatted in the field's dd/MM/yyyy pattern, so its only fault is lying in
        // the future.
        String future = new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime());

        // Each case breaks one field: empty name, empty date, day 32, a non-digit in the day, and
        // tomorrow's date.
        String[][] cases = { { "", "01/02/2024" }, { "Emma", "" }, { "Emma", "32/01/2024" },
                { "Emma", "1x/02/2024" }, { "Emma", future } };
        for (String[] entry : cases) {
            name.getFirstEdit().setText(entry[0]);
            birth.getFirstEdit().setText(entry[1]);
            // Every case must give the missing-data popup and keep the screen in place.
            click(first.findViewById(R.id.profil_creation_first_savebtn));
            assertTrue(latestDialog().isShowing());
            assertEquals(1, texts(latestDialog().getWindow().getDecorView(),
                    first.getString(R.string.popup_missingdata_text)).size());
            // An empty name turns the name row red; every other case turns the birth-date row red,
            // so the checked row is picked from the bad input.
            InfosItemView wrong = entry[0].isEmpty() ? name : birth;
            // The birth string is the assertion message, so a failure names its case.
            assertEquals(entry[1], Color.RED, wrong.getCentertext().getCurrentTextColor());
            latestDialog().dismiss();
            // No started activity means the failed save moved to no other screen.
            assertNull(shadowOf(first).getNextStartedActivity());
        }
        // None of the five attempts stored a child.
        assertTrue(ValbetiaDOI.getListChild().isEmpty());
    }

    @Test
    public void measureBeforeBirthOrMissingAndTreatmentWithoutTypeGivePopups() {
        // Saving the first screen stores the child before any measure or condition is entered.
        ProfilCreationFirstActivity first = startChildCreation(launchAndAccept(), "Emma", "M", "01/02/2024");
        click(first.findViewById(R.id.profil_creation_first_savebtn));
        ProfilCreationThirdActivity third = next(first, ProfilCreationThirdActivity.class);

        InfosItemView date = row(third, R.id.profil_creation_mesure_layout, 0);
        InfosItemView weight = row(third, R.id.profil_creation_mesure_layout, 1);
        // The measure dated 01/01/2024 is before the 01/02/2024 birth and the weight is empty, so
        // both the date and weight rows must turn red.
        date.getFirstEdit().setText("01/01/2024");
        weight.getFirstEdit().setText("");
        row(third, R.id.profil_creation_mesure_layout, 2).getFirstEdit().setText("60");
        click(third.findViewById(R.id.profil_creation_third_savebtn));
        assertTrue(latestDialog().isShowing());
        assertEquals(Color.RED, date.getCentertext().getCurrentTextColor());
        assertEquals(Color.RED, weight.getCentertext().getCurrentTextColor());
        assertNull(shadowOf(third).getNextStartedActivity());
        latestDialog().dismiss();
        // Skip leaves the measure screen without saving, so no measure is stored.
        click(third.findViewById(R.id.profil_creation_third_skipbtn));

        ProfilCreationForthActivity forth = next(third, ProfilCreationForthActivity.class);
        ViewGroup allergy = (ViewGroup) ((ViewGroup) forth.findViewById(R.id.profil_creation_special_layout)).getChildAt(0);
        InfosItemView title = (InfosItemView) allergy.getChildAt(0);
        // The new allergy entry gets a treatment but no name, which the save rejects with a popup
        // and a red title row.
        click(title.getRightFirstBtn());
        ((InfosItemView) allergy.getChildAt(1)).getSecondEdit().setText("Antihistamine");
        click(forth.findViewById(R.id.profil_creation_fourth_savebtn));
        assertTrue(latestDialog().isShowing());
        assertEquals(Color.RED, title.getTitleText().getCurrentTextColor());
        assertNull(shadowOf(forth).getNextStartedActivity());
        // The child exists from the first screen, yet neither the rejected measure nor the
        // rejected allergy reached it.
        Child child = ValbetiaDOI.getListChild().get(0);
        assertEquals(0, child.getListWHorderByDate().size());
        assertEquals(0, child.getListAllergy().size());
    }
}
