/*
 * Tests the measures list for a girl born 14 months ago. add taps the list's first row and saves a
 * date, a weight and a height through the form, and shown joins a row's four texts for comparison.
 * The checks cover newest-first order below the add row, rounding of the height shown, editing,
 * deleting with a confirm dialog, replacement when a date repeats, and the popup for missing or
 * wrong data.
 */
package fr.torrolix.valbetia.activities.mesure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.view.InfosItemView;

/** A child's measures, listed newest first, added, edited and deleted. */
public class MesureTest extends GrowthTestCase {

    /**
     * Joins age, date, height and weight. For example, 75.6 cm and 9.5 kg at month 12 give "12
     * months old | date | 76 cm | 9.5 kg", the height rounded to whole cm.
     */
    private static String shown(InfosItemView row) {
        return row.getTitleText().getText() + " | " + row.getSubTitleText().getText() + " | "
                + row.getCenterfirsttext().getText() + " | " + row.getCenterthirdtext().getText();
    }

    /**
     * Counts every child of the list, including the add row at index 0.
     */
    private static int rows(MesureActivity list) {
        return ((ViewGroup) list.findViewById(R.id.height_details_layout)).getChildCount();
    }

    @Test
    public void measuresAreListedNewestFirstAndCanBeEditedAndDeleted() {
        MesureActivity list = openMeasures();
        add(list, month(2), "5.1", "57.5");
        add(list, month(12), "9.5", "75.6");
        add(list, month(6), "7.3", "65");

        // Three measures plus the add row make 4. Month 6 was added last, yet it sits between
        // month 12 and month 2.
        assertEquals(4, rows(list));
        assertEquals("12 months old | " + month(12) + " | 76 cm | 9.5 kg", shown(row(list, R.id.height_details_layout, 1)));
        assertEquals("6 months old | " + month(6) + " | 65 cm | 7.3 kg", shown(row(list, R.id.height_details_layout, 2)));
        assertEquals("2 months old | " + month(2) + " | 58 cm | 5.1 kg", shown(row(list, R.id.height_details_layout, 3)));

        click(row(list, R.id.height_details_layout, 2).getRightFirstBtn());
        MesureCreationActivity form = next(list, MesureCreationActivity.class);
        assertEquals(month(6), row(form, R.id.page_mesure_creation_content, 0).getFirstEdit().getText().toString());
        assertEquals("7.3", row(form, R.id.page_mesure_creation_content, 1).getFirstEdit().getText().toString());
        fill(form, month(6), "7.6", "66");
        // After fill, the form is closed by hand and the list reshown so it shows the edited
        // measure; the row count stays at 4.
        back(form, list);
        reshow(list);
        assertEquals(4, rows(list));
        assertEquals("6 months old | " + month(6) + " | 66 cm | 7.6 kg", shown(row(list, R.id.height_details_layout, 2)));

        // Deleting the month-2 row needs the confirm dialog. Three rows and two stored measures
        // remain, and the edit still shows after a further reshow.
        click(row(list, R.id.height_details_layout, 3).getRightSecondBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_confirm_button));
        assertEquals(3, rows(list));
        assertEquals(2, ValbetiaDOI.getListWeightAndHeight().size());
        reshow(list);
        assertEquals("6 months old | " + month(6) + " | 66 cm | 7.6 kg", shown(row(list, R.id.height_details_layout, 2)));
    }

    @Test
    public void aSecondMeasureOnTheSameDateReplacesTheFirst() {
        MesureActivity list = openMeasures();
        add(list, month(3), "5.8", "60");
        add(list, month(3), "6.1", "61.5");
        // Two saves on month 3 leave one stored measure, which holds the second save's values.
        assertEquals(1, ValbetiaDOI.getListWeightAndHeight().size());
        assertEquals(2, rows(list));
        assertEquals("3 months old | " + month(3) + " | 62 cm | 6.1 kg", shown(row(list, R.id.height_details_layout, 1)));
    }

    @Test
    public void missingOrWrongDataShowsThePopupAndSavesNothing() {
        MesureActivity list = openMeasures();
        click(row(list, R.id.height_details_layout, 0));
        MesureCreationActivity form = next(list, MesureCreationActivity.class);
        // month(15) is the month after the current one, so it lies in the future; month(-1) is the
        // month before the birth.
        String[][] wrong = {
                {month(2), "", "58"},            // no weight
                {month(2), "5.1", ""},           // no height
                {"", "5.1", "58"},               // no date
                {"31/13/2024", "5.1", "58"},     // no such month
                {"2 March", "5.1", "58"},        // not a date
                {month(15), "5.1", "58"},        // in the future
                {month(-1), "5.1", "58"},        // before birth
        };
        // The same form is reused for every attempt. Each fill overwrites all three fields, and
        // each attempt must leave the form open with nothing stored.
        for (String[] entry : wrong) {
            fill(form, entry[0], entry[1], entry[2]);
            assertTrue(latestDialog().isShowing());
            assertEquals(entry[0] + "/" + entry[1] + "/" + entry[2], 1,
                    texts(latestDialog().getWindow().getDecorView(), "Some data are missing or wrong").size());
            latestDialog().dismiss();
            assertFalse(form.isFinishing());
        }
        assertEquals(0, ValbetiaDOI.getListWeightAndHeight().size());
    }
}
