/*
 * Tests the optional-vaccine screen, reached from a child's calendar menu, and the custom vaccine
 * screen reached from its own menu. Confirming an optional dose is checked in three places: the
 * options list, the calendar's upcoming and history tabs, and the stored VaccineChild records read
 * back through ValbetiaDOI. Date checks on both screens are driven by typing into the date fields
 * and reading the popup that appears. Boosters of a custom vaccine are added row by row through
 * addBooster and checked as stored dates.
 */
package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VaccinationOptionTest extends VaccinationTestCase {

    @Test
    public void confirmedOptionalVaccineMovesIntoTheChildsCalendar() {
        HomeActivity home = addChild(addChild(launchAndAccept(), "Emma", "F", yearAgo()), "Leo", "M", today());
        // Opens the child at index 1 once, then works on the child at index 0. The last assertion
        // shows that the confirmed dose belongs to Emma.
        openCalendar(openChild(home, 1));
        VaccinationCalendarActivity calendar = openCalendar(openChild(home, 0));
        VaccinationOptionActivity options = openOptions(calendar);
        ViewGroup list = (ViewGroup) options.findViewById(R.id.vaccination_option_content_next);
        // Index 0 is the list's top row, so Influenza, at index 1, is the only optional vaccine
        // offered.
        assertEquals(2, list.getChildCount());
        VaccinInfosItemView flu = (VaccinInfosItemView) list.getChildAt(1);
        assertEquals("Influenza", text(flu.getCentertext()));
        assertEquals("6 months", text((TextView) flu.findViewById(R.id.infos_item_theorique_text)));

        // The confirmation screen is titled "New vaccine" and its date field starts at today.
        click(flu.getRightFirstBtn());
        VaccinationOptionConfirmActivity confirm = next(options, VaccinationOptionConfirmActivity.class);
        assertEquals("New vaccine", text((TextView) confirm.findViewById(R.id.page_vaccination_confirm_title)));
        EditText date = row(confirm, R.id.page_vaccination_confirm_date, 0).getFirstEdit();
        assertEquals(today(), date.getText().toString());
        // Emma was born a year ago, so this dose is dated when she was six months old.
        date.setText(day(Calendar.MONTH, -6));
        click(confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn));
        back(confirm, options);
        reshow(options);
        // Once confirmed, Influenza leaves the options list, leaving only the top row.
        assertEquals(1, list.getChildCount());

        reshow(calendar);
        // The next dose is due at 7 months of age. With birth 12 months back, that is 5 months
        // ago, so it appears under that year among the upcoming vaccines.
        tapYear(upcoming(calendar), yearOf(shift(new Date(), Calendar.MONTH, -5)));
        assertEquals("7 months", text((TextView) row(upcoming(calendar), "Influenza").findViewById(R.id.infos_item_theorique_text)));
        // The second tab shows the history, where the given dose sits under the year of six months
        // ago, labeled with its typed date.
        click(calendar.findViewById(R.id.vaccination_calendar_secondtab));
        tapYear(history(calendar), yearOf(shift(new Date(), Calendar.MONTH, -6)));
        assertEquals(day(Calendar.MONTH, -6), text(row(history(calendar), "Influenza").getCentersecondtext()));
        // Leo's Influenza record is expected to remain optional after Emma's dose is confirmed.
        assertTrue("Leo's stays optional", stored("Leo", "Influenza").get(0).isOptional());
    }

    @Test
    public void optionalDateBeforeBirthOrToComeGivesItsPopupAndKeepsItOptional() {
        HomeActivity home = addChild(launchAndAccept(), "Emma", "F", yearAgo());
        VaccinationOptionActivity options = openOptions(openCalendar(openFirstChild(home)));
        // Taps the right button of the only optional row, Influenza.
        click(((VaccinInfosItemView) ((ViewGroup) options.findViewById(R.id.vaccination_option_content_next)).getChildAt(1)).getRightFirstBtn());
        VaccinationOptionConfirmActivity confirm = next(options, VaccinationOptionConfirmActivity.class);
        EditText date = row(confirm, R.id.page_vaccination_confirm_date, 0).getFirstEdit();

        // Each case pairs a typed date with the popup it should raise. An empty field raises the
        // missing-data popup, tomorrow raises the future popup, and a year and a day ago, one day
        // before Emma's birth, raises the past popup.
        String[][] cases = {
            {"", confirm.getString(R.string.popup_missingdata_text)},
            {day(Calendar.DATE, 1), confirm.getString(R.string.popup_confirmvaccinefuture)},
            {typed(shift(shift(new Date(), Calendar.YEAR, -1), Calendar.DATE, -1)), confirm.getString(R.string.popup_confirmvaccinepast)},
        };
        // Each popup is dismissed before the next case, so the following check reads a fresh
        // dialog.
        for (String[] c : cases) {
            date.setText(c[0]);
            click(confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn));
            assertTrue(c[0], dialogSays(c[1]));
            latestDialog().dismiss();
        }
        // After all three rejections the screen is still open, and the stored dose is still
        // optional.
        assertFalse(confirm.isFinishing());
        assertTrue(stored("Emma", "Influenza").get(0).isOptional());
    }

    @Test
    public void addMenuCreatesACustomVaccineWithItsBoosters() {
        HomeActivity home = addChild(addChild(launchAndAccept(), "Emma", "F", yearAgo()), "Leo", "M", today());
        VaccinationCalendarActivity calendar = openCalendar(openChild(home, 1));
        VaccinationOptionActivity options = openOptions(calendar);
        // On the options screen, the same add menu id opens vaccine creation.
        shadowOf(options).clickMenuItem(R.id.menu_vaccination_add);
        VaccinationCreationActivity creation = next(options, VaccinationCreationActivity.class);
        row(creation, R.id.page_vaccination_creation_disease, 0).getFirstEdit().setText("Rabies");
        EditText date = row(creation, R.id.page_vaccination_creation_date, 0).getFirstEdit();
        assertEquals(today(), date.getText().toString());
        // The first dose is set ten days ahead, replacing the default of today.
        date.setText(day(Calendar.DATE, 10));
        // Following addBooster's units, the first booster is 1 year and the second 2 months.
        addBooster(creation, "1", 0);
        addBooster(creation, "2", 1);
        // The booster rows are numbered, so the second one reads "2".
        assertEquals("2", text(row(creation, R.id.page_vaccination_creation_booster_content, 1).getCentertext()));
        click(creation.findViewById(R.id.page_vaccination_creation_save_button));
        assertTrue(creation.isFinishing());

        back(creation, options);
        reshow(calendar);
        Date first = shift(new Date(), Calendar.DATE, 10);
        tapYear(upcoming(calendar), yearOf(first));
        // The first dose's row label is its day and month followed by a newline, e.g. "15 Mar\n".
        assertEquals(dayMonth(first) + "\n", text(rows(upcoming(calendar), "Rabies").get(0).getActionbtn()));
        List<VaccineChild> rabies = stored("Leo", "Rabies");
        // Three records are expected, the first dose and one per booster, sorted by foreign_vid.
        assertEquals(3, rabies.size());
        // Each booster is measured from the first dose rather than from the booster before it.
        // With the first dose ten days ahead, the boosters fall one year and two months after that
        // date.
        assertEquals(typed(shift(first, Calendar.YEAR, 1)), typed(rabies.get(1).getDate()));
        assertEquals(typed(shift(first, Calendar.MONTH, 2)), typed(rabies.get(2).getDate()));
    }

    @Test
    public void creationWantsANameAndADateFromBirthAndDropsEmptyBoosters() {
        // Leo is born today, so any date before today is before his birth.
        HomeActivity home = addChild(launchAndAccept(), "Leo", "M", today());
        VaccinationOptionActivity options = openOptions(openCalendar(openFirstChild(home)));
        shadowOf(options).clickMenuItem(R.id.menu_vaccination_add);
        VaccinationCreationActivity creation = next(options, VaccinationCreationActivity.class);
        View save = creation.findViewById(R.id.page_vaccination_creation_save_button);
        // Saving with neither a name nor a date raises the missing-data popup.
        click(save);
        assertTrue(dialogSays(creation.getString(R.string.popup_missingdata_text)));
        latestDialog().dismiss();
        row(creation, R.id.page_vaccination_creation_disease, 0).getFirstEdit().setText("Rabies");
        // A date one day before Leo's birth is expected to raise the same missing-data popup, and
        // the screen stays open.
        row(creation, R.id.page_vaccination_creation_date, 0).getFirstEdit().setText(day(Calendar.DATE, -1));
        click(save);
        assertTrue(dialogSays(creation.getString(R.string.popup_missingdata_text)));
        assertFalse(creation.isFinishing());

        addBooster(creation, "1", 0);
        // Adds a second, blank booster row, then taps the right button of the first booster row.
        click(row(creation, R.id.page_vaccination_creation_booster, 0).getRightFirstBtn());
        click(row(creation, R.id.page_vaccination_creation_booster_content, 0).getRightFirstBtn());
        // The row now first in the list is labeled 1.
        assertEquals("1", text(row(creation, R.id.page_vaccination_creation_booster_content, 0).getCentertext()));
        // A date equal to the birth date is accepted. With one Rabies record stored, no booster
        // row yields a dose.
        row(creation, R.id.page_vaccination_creation_date, 0).getFirstEdit().setText(today());
        click(save);
        assertTrue(creation.isFinishing());
        assertEquals(1, stored("Leo", "Rabies").size());
    }

    /**
     * On the calendar, menu_vaccination_add leads to the optional-vaccine list.
     */
    private VaccinationOptionActivity openOptions(VaccinationCalendarActivity calendar) {
        shadowOf(calendar).clickMenuItem(R.id.menu_vaccination_add);
        return next(calendar, VaccinationOptionActivity.class);
    }

    /** Taps the booster add button and fills the new row: a number and its unit (0 years, 1 months, 2 weeks, 3 days). */
    private void addBooster(VaccinationCreationActivity creation, String amount, int unit) {
        // Taps the add button on the booster header row, which appends a booster row.
        click(row(creation, R.id.page_vaccination_creation_booster, 0).getRightFirstBtn());
        ViewGroup boosters = (ViewGroup) creation.findViewById(R.id.page_vaccination_creation_booster_content);
        // The new booster is taken as the last child of the booster container, so this assumes
        // rows are appended at its end.
        InfosItemView booster = (InfosItemView) boosters.getChildAt(boosters.getChildCount() - 1);
        booster.getFirstEdit().setText(amount);
        ((Spinner) booster.getRightSpinner()).setSelection(unit);
    }
}
