/*
 * Tests ValbetiaVaccinationService, using the service start recorded when the app launched.
 * Running that intent posts one notification per child with vaccines due, with the child's cid as
 * its id. It also marks each notified vaccine in the valbetia_prefs preferences under "pk/cid", so
 * a second run posts nothing. The service then sets an RTC_WAKEUP alarm a day ahead, and both that
 * alarm and the boot broadcast start the service again. Tapping a notification opens that child's
 * calendar.
 */
package fr.torrolix.valbetia.activities.vaccination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.doi.objects.VaccineChild;

import java.util.Calendar;
import java.util.Map;

public class VaccinationReminderTest extends VaccinationTestCase {

    /**
     * The Robolectric application, whose shadow records started services and whose system services
     * are inspected.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsTheServiceWhichNotifiesEachDueVaccineOnceAndTheNotificationOpensTheCalendar() {
        addChild(addChild(launchAndAccept(), "Emma", "F", yearAgo()), "Leo", "M", today());
        // Takes the service start recorded while the app was launched; the same intent is run
        // twice below.
        Intent started = shadowOf(app).getNextStartedService();
        runService(started);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, one each for Emma and Leo.
        assertEquals(2, shadowOf(notifications).size());
        VaccineChild bcg = stored("Leo", "BCG").get(0);
        Notification shown = shadowOf(notifications).getNotification(bcg.getChild().getCid());
        assertEquals("Leo has new vaccins to do", shown.tickerText.toString());
        assertEquals("Leo", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The due diseases are joined, each followed by a space, e.g. "BCG OPV ".
        assertEquals("BCG OPV ", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.picto_notification, shown.icon);
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Map<String, ?> seen = app.getSharedPreferences("valbetia_prefs", Context.MODE_PRIVATE).getAll();
        // The key joins the vaccine's pk and the child's cid, e.g. pk 3 and cid 2 give "3/2".
        assertEquals(Boolean.TRUE, seen.get(bcg.getPk() + "/" + bcg.getChild().getCid()));
        VaccineChild mmr = stored("Emma", "MMR").get(0);
        assertEquals("Emma", shadowOf(notifications).getNotification(mmr.getChild().getCid()).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Boolean.TRUE, seen.get(mmr.getPk() + "/" + mmr.getChild().getCid()));

        // Clears the posted notifications and runs the service again. Since every due vaccine is
        // already marked, nothing new is posted.
        notifications.cancelAll();
        runService(started);
        assertEquals(0, shadowOf(notifications).size());

        // The saved intent of the notification's PendingIntent is started as the system would on a
        // tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        VaccinationCalendarActivity calendar = (VaccinationCalendarActivity) start(tap);
        assertEquals(1, texts(calendar.findViewById(R.id.vaccination_calendar_profil), "Leo").size());
    }

    @Test
    public void serviceArmsItsNextRunADayLaterAndTheAlarmAndTheBootStartItAgain() throws Exception {
        // Emma is born 300 days ago, and the test expects no notification for her.
        addChild(launchAndAccept(), "Emma", "F", day(Calendar.DATE, -300));
        Intent started = shadowOf(app).getNextStartedService();
        // Taken before the run so that the alarm time can be compared with it.
        long now = System.currentTimeMillis();
        runService(started);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time must be within one minute of now plus 86,400,000 ms.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 24 * 60 * 60 * 1000L) < 60 * 1000L);
        // Clears the recorded starts so the next one checked comes from the alarm.
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        assertEquals(ValbetiaVaccinationService.class.getName(), serviceOf(shadowOf(app).getNextStartedService()));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle lets the boot receiver run before its service start is read.
        idle();
        assertEquals(ValbetiaVaccinationService.class.getName(), serviceOf(shadowOf(app).getNextStartedService()));
    }

    /** Runs the service that the intent names, as the system does for a start. */
    private void runService(Intent intent) {
        // Fails early if the intent does not target this service.
        assertEquals(ValbetiaVaccinationService.class.getName(), serviceOf(intent));
        // Drives the service through onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(ValbetiaVaccinationService.class, intent).create().startCommand(0, 1);
        // Runs any work the service posted before the test reads its results.
        idle();
    }

    /** The class of the app's service that the intent starts. */
    private String serviceOf(Intent intent) {
        // resolveService returns null when nothing matches, so an unresolvable intent throws a
        // NullPointerException here.
        return app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
    }
}
