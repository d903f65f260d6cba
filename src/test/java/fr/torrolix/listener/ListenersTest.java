/*
 * Builds each of the library's click listeners around the home screen, taps it on the screen's
 * root view, and reads what it started from Robolectric's record of started activities. Each
 * getNext call removes one intent from that record, so null means nothing was started since the
 * last read. The task listener's result can be checked right away because AppTestCase makes
 * background tasks run at once.
 */
package fr.torrolix.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import fr.torrolix.activity.WebViewActivity;
import fr.torrolix.task.IOTask;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

/**
 * The library's click listeners, tapped on a view of the app's home screen.
 */
public class ListenersTest extends AppTestCase {

    @Test
    public void marketCallMailTaskAndIntentListeners() {
        HomeActivity home = launchAndAccept();
        View view = home.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(home);

        new MarketOnClickListener(home, "mommysbook").onClick(view);
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=mommysbook", market.getDataString());

        new PhoneCallOnClickListener(home, "").onClick(view);
        // An empty number starts nothing, so the record is still empty here and the next read
        // returns the dial intent.
        assertNull(shadow.getNextStartedActivity());
        new PhoneCallOnClickListener(home, "0800123456").onClick(view);
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0800123456", call.getDataString());

        new MailToOnClickListener(home, "doctor@example.org", "Tom", "<i>Fever</i>").onClick(view);
        // The mail intent arrives wrapped in an intent started for a result, so the send intent is
        // read from its EXTRA_INTENT extra.
        Intent mail = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"doctor@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The HTML body is turned into plain text, so only the text between the tags remains.
        assertEquals("Fever", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        final StringBuilder ran = new StringBuilder();
        IOTask task = new IOTask() {
            public void doInBackground() { ran.append("work;"); }
            public void onPostExecute() { ran.append(home.isEnabled() ? "enabled" : "disabled"); }
        };
        new ThrowTaskOnclickListener(home, task).onClick(view);
        // Draining the main looper makes sure both task callbacks have run before the checks.
        idle();
        // the screen is kept disabled while the task runs and enabled again after it
        assertEquals("work;disabled", ran.toString());
        assertTrue(home.isEnabled());

        new IntentOnClickListener(home, WebViewActivity.class, WebViewActivity.URL_EXTRANAME, "file:///android_asset/terms-and-conditions.html", true).onClick(view);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("file:///android_asset/terms-and-conditions.html", started.intent.getStringExtra(WebViewActivity.URL_EXTRANAME));
        // With true as the last argument, the listener also finishes the calling screen, and the
        // result code it leaves is 2.
        assertTrue(home.isFinishing());
        assertEquals(2, shadow.getResultCode());
    }
}
