/*
 * Drives a child's vaccination calendar screens in Robolectric, starting from a child created on
 * the home page. The tests cover ticking a vaccine and changing its date in the history, the date
 * checks on the confirm screen, and the due labels and their colours. They also cover the rule
 * that a later dose can't be ticked first, the guidelines page, and the screen's menu. Dates are
 * derived from the current day, so the expected labels and year sections are computed rather than
 * fixed.
 */
package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.securities.SecurityActivity;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VaccinationCalendarTest extends VaccinationTestCase {

    @Test
    public void tickedVaccineTakesItsDateIntoTheHistoryWhereItCanBeChangedAndSent() {
        // Emma's birth date is a year before today, so her calendar spans last year and this year.
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", yearAgo());
        VaccinationCalendarActivity calendar = openCalendar(openFirstChild(home));
        // The upcoming list starts with a section for the birth year followed by the current year.
        assertEquals("" + year(-1), years(upcoming(calendar)).get(0));
        assertEquals("" + year(0), years(upcoming(calendar)).get(1));

        // The birth date as a Date, to derive the other dates from.
        Date birth = shift(new Date(), Calendar.YEAR, -1);
        // given is two days after birth, which the history later shows as the age at vaccination.
        String given = typed(shift(birth, Calendar.DATE, 2));
        tapYear(upcoming(calendar), year(-1));
        click(row(upcoming(calendar), "BCG").getRightFirstBtn());
        VaccinationConfirmActivity confirm = next(calendar, VaccinationConfirmActivity.class);
        EditText date = row(confirm, R.id.page_vaccination_confirm_date, 0).getFirstEdit();
        // The confirm form opens with today's date filled in.
        assertEquals(today(), date.getText().toString());
        date.setText(given);
        click(confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn));
        back(confirm, calendar);
        // reshow refreshes the calendar once the confirm screen has returned.
        reshow(calendar);

        tapYear(upcoming(calendar), year(-1));
        // The ticked BCG leaves the upcoming list while OPV, still to do, stays.
        assertEquals(0, rows(upcoming(calendar), "BCG").size());
        assertEquals(1, rows(upcoming(calendar), "OPV").size());
        click(calendar.findViewById(R.id.vaccination_calendar_secondtab));
        assertEquals(View.GONE, upcoming(calendar).getVisibility());
        // The history is grouped by the year of the vaccination date, which differs from the birth
        // year when two days after birth falls in a new year.
        tapYear(history(calendar), yearOf(shift(birth, Calendar.DATE, 2)));
        VaccinInfosItemView done = row(history(calendar), "BCG");
        assertEquals(given, text(done.getCentersecondtext()));
        // Shows the age at vaccination: given minus birth is 2 days.
        assertEquals("2 days", text((TextView) done.findViewById(R.id.infos_item_center_second_text2)));
        click(done.getCentertext());
        assertTrue(dialogSays("Tuberculosis"));

        // The same button on a history row reopens the confirm form with the stored date instead
        // of today.
        click(done.getRightFirstBtn());
        confirm = next(calendar, VaccinationConfirmActivity.class);
        date = row(confirm, R.id.page_vaccination_confirm_date, 0).getFirstEdit();
        assertEquals(given, date.getText().toString());
        String changed = typed(shift(birth, Calendar.MONTH, 1));
        date.setText(changed);
        click(confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn));
        back(confirm, calendar);
        reshow(calendar);
        tapYear(history(calendar), yearOf(shift(birth, Calendar.MONTH, 1)));
        assertEquals(changed, text(row(history(calendar), "BCG").getCentersecondtext()));

        // The profile header's first button sends the calendar by mail through a chooser, whose
        // EXTRA_INTENT carries the mail itself.
        click(calendar.findViewById(R.id.vaccination_calendar_profil).findViewById(R.id.profil_item_firstbtn));
        Intent mail = shadowOf(calendar).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vaccination calendar", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("BCG : " + changed));
    }

    @Test
    public void confirmGivesOnePopupPerBadDateAndKeepsTheVaccineToDo() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", yearAgo());
        VaccinationCalendarActivity calendar = openCalendar(openFirstChild(home));
        tapYear(upcoming(calendar), year(-1));
        click(row(upcoming(calendar), "OPV").getRightFirstBtn());
        VaccinationConfirmActivity confirm = next(calendar, VaccinationConfirmActivity.class);
        EditText date = row(confirm, R.id.page_vaccination_confirm_date, 0).getFirstEdit();
        View confirmButton = confirm.findViewById(R.id.page_vaccination_confirm_confirmbtn);

        // Each case expects its own popup: empty text, month 13, and 30 February (2026 is not a
        // leap year) give missing data; tomorrow is a date in the future; a year and a day before
        // today falls before the birth.
        String[][] cases = {
            {"", confirm.getString(R.string.popup_missingdata_text)},
            {"31/13/2025", confirm.getString(R.string.popup_missingdata_text)},
            {"30/02/2026", confirm.getString(R.string.popup_missingdata_text)},
            {day(Calendar.DATE, 1), confirm.getString(R.string.popup_confirmvaccinefuture)},
            {typed(shift(shift(new Date(), Calendar.YEAR, -1), Calendar.DATE, -1)), confirm.getString(R.string.popup_errordatenewvaccinepast)},
        };
        for (String[] c : cases) {
            date.setText(c[0]);
            click(confirmButton);
            assertTrue(c[0], dialogSays(c[1]));
            // The popup is dismissed so the next case is checked against a fresh one.
            latestDialog().dismiss();
            // Every rejected date leaves the date row's label red.
            assertEquals(Color.RED, row(confirm, R.id.page_vaccination_confirm_date, 0).getCentertext().getCurrentTextColor());
        }
        assertFalse(confirm.isFinishing());
        // After all five refusals the screen is still open and OPV is still stored as not given.
        assertFalse(stored("Emma", "OPV").get(0).isValid());
    }

    @Test
    public void labelsShowTheDayOrTheRangeAndPastOnesArePink() {
        // Leo is born today, so his first vaccines fall on the current day.
        HomeActivity home = createChild(launchAndAccept(), "Leo", "M", today());
        VaccinationCalendarActivity calendar = openCalendar(openFirstChild(home));
        tapYear(upcoming(calendar), year(0));
        TextView bcg = row(upcoming(calendar), "BCG").getActionbtn();
        // A vaccine due on a single day shows its day and month followed by a line break, in pink.
        assertEquals(dayMonth(new Date()) + "\n", text(bcg));
        assertEquals(calendar.getResources().getColor(R.color.s_pink), bcg.getCurrentTextColor());

        // Tapping this year again closes its section before next year's opens.
        tapYear(upcoming(calendar), year(0));
        tapYear(upcoming(calendar), year(1));
        TextView mmr = row(upcoming(calendar), "MMR").getActionbtn();
        Date from = shift(new Date(), Calendar.MONTH, 12);
        Date to = shift(new Date(), Calendar.MONTH, 15);
        // A vaccine due over a range, here 12 to 15 months after birth, shows both months, in
        // violet.
        assertEquals(month(from) + "\nto " + month(to), text(mmr));
        assertEquals(calendar.getResources().getColor(R.color.s_violet), mmr.getCurrentTextColor());
    }

    @Test
    public void onlyTheFirstDoseIsTickedTheOthersAndTheDiseasesShowTheirNote() {
        HomeActivity home = createChild(launchAndAccept(), "Leo", "M", today());
        VaccinationCalendarActivity calendar = openCalendar(openFirstChild(home));
        // The first dose falls 45 days after birth.
        Date first = shift(new Date(), Calendar.DATE, 45);
        tapYear(upcoming(calendar), yearOf(first));
        // When the day a month after the first dose falls in the next year, that year's section is
        // opened too, so the second dose's row is listed; for a birth on 1 November, the first
        // dose falls in December and the next month in January.
        if (yearOf(shift(first, Calendar.MONTH, 1)) != yearOf(first)) tapYear(upcoming(calendar), yearOf(first) + 1);
        List<VaccinInfosItemView> doses = rows(upcoming(calendar), "DTaP-IPV-Hib-HBV");
        // Only the first dose's tick button is selected.
        assertTrue(doses.get(0).getRightFirstBtn().isSelected());
        assertFalse(doses.get(1).getRightFirstBtn().isSelected());

        click(doses.get(1).getRightFirstBtn());
        // Tapping the second dose's tick starts no confirm screen; a popup naming the dose opens
        // instead.
        assertNull(shadowOf(calendar).getNextStartedActivity());
        assertTrue(dialogSays("2nd Dose (2/4)"));
        click(doses.get(0).getCentertext());
        assertTrue(dialogSays("1st Dose (1/4)"));
    }

    @Test
    public void guidelinesShowUntilAcceptedAndComeBackFromTheMenu() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", yearAgo());
        ProfilActivity profil = openFirstChild(home);
        click(texts(root(profil), "Vaccination calendar").get(0));
        VaccinationCalendarActivity calendar = next(profil, VaccinationCalendarActivity.class);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.page_guidelines_layout).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.vaccination_calendar_layout).getVisibility());
        click(calendar.findViewById(R.id.page_guidelines_accept_button));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.vaccination_calendar_layout).getVisibility());
        // Accepting the guidelines shows the calendar and a toast.
        assertEquals("Tick each vaccine once it has been given", ShadowToast.getTextOfLatestToast());

        // Opened again from the same profile once accepted, the calendar shows at once, and the
        // menu brings the guidelines back.
        click(texts(root(profil), "Vaccination calendar").get(0));
        VaccinationCalendarActivity again = next(profil, VaccinationCalendarActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.page_guidelines_layout).getVisibility());
        shadowOf(again).clickMenuItem(R.id.menu_guidelines);
        assertEquals(View.VISIBLE, again.findViewById(R.id.page_guidelines_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.vaccination_calendar_layout).getVisibility());

        shadowOf(again).clickMenuItem(R.id.menu_vaccination_add);
        VaccinationOptionActivity options = next(again, VaccinationOptionActivity.class);
        shadowOf(options).clickMenuItem(R.id.menu_guidelines);
        // The guidelines item on the options screen starts the calendar with its guidelines
        // showing.
        assertEquals(View.VISIBLE, next(options, VaccinationCalendarActivity.class).findViewById(R.id.page_guidelines_layout).getVisibility());
    }

    @Test
    public void menuOpensOptionsFamilySettingsAndQuit() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", yearAgo());
        VaccinationCalendarActivity calendar = openCalendar(openFirstChild(home));
        shadowOf(calendar).clickMenuItem(R.id.menu_vaccination_add);
        VaccinationOptionActivity options = next(calendar, VaccinationOptionActivity.class);
        // The defaults -1 and -2 differ, so a CHILDID missing from both intents can't pass as
        // equal.
        assertEquals(calendar.getIntent().getIntExtra("CHILDID", -1), options.getIntent().getIntExtra("CHILDID", -2));
        shadowOf(calendar).clickMenuItem(R.id.menu_vaccination_calendar);
        next(calendar, VaccinationFamilyActivity.class);
        shadowOf(calendar).clickMenuItem(R.id.menu_setting);
        // Settings is checked by the class name of the started activity.
        assertEquals(SecurityActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        shadowOf(calendar).clickMenuItem(R.id.menu_quit);
        // Quit opens a dialog instead of closing at once.
        assertTrue(latestDialog().isShowing());
    }

    private static String month(Date date) {
        // Short month name and two-digit year, in a fixed locale so the text does not depend on
        // the JVM's default locale.
        return new java.text.SimpleDateFormat("MMM yy", new java.util.Locale("en", "GB")).format(date);
    }
}
