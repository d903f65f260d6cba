/*
 * Checks that an appointment for the first DTaP-IPV-Hib-HBV dose reaches the device calendar. A
 * DeviceCalendarStandIn is registered before each test; a test fills its calendars and reads back
 * the events and reminders the app inserted. The appointment form is reached by tapping the dose's
 * date in the upcoming list. The tests cover its defaults, picking among several calendars, the
 * reminder choice, and the popups for bad input. due is worked out from today, so it matches only
 * a child born today.
 */
package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import fr.torrolix.app.dialogs.SelectCalendarDialog;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.view.InfosItemView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VaccinationDeviceCalendarTest extends VaccinationTestCase {

    private DeviceCalendarStandIn device;

    /** The first dose of DTaP-IPV-Hib-HBV, 45 days after birth. */
    private final Date due = shift(new Date(), Calendar.DATE, 45);

    @Before
    public void deviceCalendar() {
        // A new provider is registered before each test, so its lists start empty.
        device = Robolectric.setupContentProvider(DeviceCalendarStandIn.class, DeviceCalendarStandIn.AUTHORITY);
    }

    @Test
    public void dateButtonAddsTheAppointmentAndItsReminderToTheOnlyCalendar() throws Exception {
        // One calendar with id "3", which the event below must carry.
        device.calendars.add(new String[] {"3", "parent@example.org"});
        HomeActivity home = addChild(addChild(launchAndAccept(), "Emma", "F", yearAgo()), "Leo", "M", today());
        // Position 1 on the carousel is taken to be Leo, born today, so due is his first dose.
        VaccinationCalendarActivity calendar = openCalendar(openChild(home, 1));
        VaccinationCalendarCreationActivity appointment = openAppointment(calendar);
        assertEquals("DTaP-IPV-Hib-HBV Leo", field(appointment, R.id.page_vaccination_calendar_creation_event).getFirstEdit().getText().toString());
        InfosItemView from = field(appointment, R.id.page_vaccination_calendar_creation_from);
        InfosItemView to = field(appointment, R.id.page_vaccination_calendar_creation_to);
        assertEquals(typed(due), from.getFirstEdit().getText().toString());
        // The form starts at 12:00 and ends at 13:00 on the due day.
        assertEquals("12:00", from.getSecondEdit().getText().toString());
        assertEquals("13:00", to.getSecondEdit().getText().toString());
        // The first item of the repeat spinner, " YES " with its spaces, leads to an event with an
        // alarm and a 30-minute reminder; the second item leads to neither.
        assertEquals(" YES ", repeat(appointment).getSelectedItem());

        click(appointment.findViewById(R.id.page_vaccination_calendar_creation_save_button));
        ContentValues event = device.events.get(0);
        assertEquals("3", event.getAsString("calendar_id"));
        assertEquals("DTaP-IPV-Hib-HBV Leo", event.getAsString("title"));
        SimpleDateFormat at = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // Start and end are compared in milliseconds, with both parsed in the default time zone.
        assertEquals(at.parse(typed(due) + " 12:00").getTime(), (long) event.getAsLong("dtstart"));
        assertEquals(at.parse(typed(due) + " 13:00").getTime(), (long) event.getAsLong("dtend"));
        assertEquals(1, (int) event.getAsInteger("hasAlarm"));
        // 1 is the id the provider gave the first event inserted.
        assertEquals(1L, (long) device.reminders.get(0).getAsLong("event_id"));
        assertEquals(30, (int) device.reminders.get(0).getAsInteger("minutes"));
        assertTrue(dialogSays(appointment.getString(R.string.popup_confirmaddcalendar_text)));
        // The popup's button closes the form.
        click(latestDialog().findViewById(R.id.dialog_generic_button));
        assertTrue(appointment.isFinishing());

        back(appointment, calendar);
        reshow(calendar);
        tapYear(upcoming(calendar), yearOf(due));
        assertEquals(dayMonth(due) + "\n1 month old", text(rows(upcoming(calendar), "DTaP-IPV-Hib-HBV").get(0).getActionbtn()));
    }

    @Test
    public void severalMailCalendarsAreOfferedByNameAndThePickedOneTakesTheEvent() {
        // Two of the three calendars look like mail addresses, and only those are offered.
        device.calendars.add(new String[] {"7", "zoe@example.org"});
        device.calendars.add(new String[] {"4", "anna@example.org"});
        device.calendars.add(new String[] {"9", "Holidays"});
        VaccinationCalendarCreationActivity appointment = openAppointment(openCalendar(openFirstChild(addChild(launchAndAccept(), "Leo", "M", today()))));
        repeat(appointment).setSelection(1);
        click(appointment.findViewById(R.id.page_vaccination_calendar_creation_save_button));

        SelectCalendarDialog dialog = (SelectCalendarDialog) latestDialog();
        ListView names = (ListView) dialog.findViewById(R.id.calendarsListView);
        // The names are listed sorted, so anna comes first although she was added second, and
        // position 1 is zoe with id 7.
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("anna@example.org", names.getAdapter().getItem(0));
        names.performItemClick(null, 1, 1);
        idle();
        assertEquals("7", device.events.get(0).getAsString("calendar_id"));
        // With the second spinner item the event has no alarm and no reminder is inserted.
        assertEquals(0, (int) device.events.get(0).getAsInteger("hasAlarm"));
        assertEquals(0, device.reminders.size());
        assertTrue(dialogSays(appointment.getString(R.string.popup_confirmaddcalendar_text)));
    }

    @Test
    public void badTitleDateOrTimeTurnsItsRowRedAndNoCalendarOrAnEndBeforeTheStartFails() {
        // No calendar is listed until later in this test.
        VaccinationCalendarCreationActivity appointment = openAppointment(openCalendar(openFirstChild(addChild(launchAndAccept(), "Leo", "M", today()))));
        InfosItemView event = field(appointment, R.id.page_vaccination_calendar_creation_event);
        InfosItemView from = field(appointment, R.id.page_vaccination_calendar_creation_from);
        InfosItemView to = field(appointment, R.id.page_vaccination_calendar_creation_to);
        String missing = appointment.getString(R.string.popup_missingdata_text);

        // An empty title gives the missing-data popup and turns the title row red.
        event.getFirstEdit().setText("");
        save(appointment);
        assertTrue(dialogSays(missing));
        assertEquals(Color.RED, event.getCentertext().getCurrentTextColor());
        event.getFirstEdit().setText("Vaccine");
        // Day 32 is refused, and the title row turns black again since its text is now valid.
        from.getFirstEdit().setText("32/01/" + yearOf(due));
        save(appointment);
        assertTrue(dialogSays(missing));
        assertEquals(Color.BLACK, event.getCentertext().getCurrentTextColor());
        from.getFirstEdit().setText(typed(due));
        // 25:00 is not a valid time, which turns the end row red.
        to.getSecondEdit().setText("25:00");
        save(appointment);
        assertTrue(dialogSays(missing));
        assertEquals(Color.RED, to.getCentertext().getCurrentTextColor());

        // Once all fields are valid, the missing calendar gives the fail popup and no event is
        // inserted.
        to.getSecondEdit().setText("13:00");
        save(appointment);
        assertTrue(dialogSays(appointment.getString(R.string.popup_add_calendar_fail_text)));
        assertEquals(0, device.events.size());
        device.calendars.add(new String[] {"3", "parent@example.org"});
        // With a calendar listed, a start at 14:00 after the 13:00 end still gives the fail popup
        // and leaves the form open.
        from.getSecondEdit().setText("14:00");
        save(appointment);
        assertTrue(dialogSays(appointment.getString(R.string.popup_add_calendar_fail_text)));
        assertFalse(appointment.isFinishing());
    }

    /** Taps the date of the first DTaP-IPV-Hib-HBV dose in the calendar's upcoming list. */
    private VaccinationCalendarCreationActivity openAppointment(VaccinationCalendarActivity calendar) {
        tapYear(upcoming(calendar), yearOf(due));
        click(rows(upcoming(calendar), "DTaP-IPV-Hib-HBV").get(0).getActionbtn());
        return next(calendar, VaccinationCalendarCreationActivity.class);
    }

    private void save(VaccinationCalendarCreationActivity appointment) {
        // The previous popup is dismissed first, so dialogSays then checks only the one this save
        // opens.
        if (latestDialog() != null) latestDialog().dismiss();
        click(appointment.findViewById(R.id.page_vaccination_calendar_creation_save_button));
    }

    private static InfosItemView field(VaccinationCalendarCreationActivity appointment, int layout) {
        // Each field is row 0 of its layout.
        return row(appointment, layout, 0);
    }

    private static Spinner repeat(VaccinationCalendarCreationActivity appointment) {
        return (Spinner) field(appointment, R.id.page_vaccination_calendar_creation_repeat).getRightSpinner();
    }
}
