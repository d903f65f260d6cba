/*
 * Builds ShareDialog from a map of texts and a map of files, shows it on the home screen, and
 * checks which share rows are visible and what each row does. The mail row starts an intent that
 * wraps an ACTION_SEND intent in EXTRA_INTENT, carrying the subject, the content without its HTML
 * tags, and the attached file. The Twitter row opens TwitterWebViewActivity at a tweet URL built
 * from the title and url. The Facebook row only closes the dialog. The second half covers the
 * confirm, alert and exit dialogs of Dialogs and the GPS dialog of GPSDialogs.
 */
package fr.torrolix.app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.TwitterWebViewActivity;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The share dialog with its mail, Twitter and Facebook rows, and the library's alert, exit
 * and GPS dialogs, opened on the app's home screen.
 */
public class ShareDialogTest extends AppTestCase {

    @Test
    public void shareByMailTwitterAndFacebook() throws Exception {
        HomeActivity home = launchAndAccept();
        Map<String, CharSequence> infos = new HashMap<String, CharSequence>();
        infos.put(ShareDialog.MAILSUBJECT1_MAPKEYNAME, "Tom's growth");
        infos.put(ShareDialog.MAILCONTENT1_MAPKEYNAME, "<b>Tom</b>: 80 cm");
        infos.put(ShareDialog.TWITTERTITLE_MAPKEYNAME, "Tom's growth");
        infos.put(ShareDialog.TWITTERURL_MAPKEYNAME, "http://example.org/tom");
        infos.put(ShareDialog.FACEBOOKTITLE_MAPKEYNAME, "Tom's growth");
        File curve = new File(home.getFilesDir(), "curve.png");
        curve.createNewFile();
        Map<String, File> files = new HashMap<String, File>();
        files.put(ShareDialog.MAILATTACHEDFILE_MAPKEYNAME, curve);

        // This constructor takes the application, the activity and both maps; the two-argument
        // form used in the next test leaves out the application and the files.
        ShareDialog dialog = new ShareDialog(home.getApplication(), home, infos, files);
        dialog.show();
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_layout_email).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_layout_twitter).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_layout_facebook).getVisibility());
        click(dialog.findViewById(R.id.dialog_button_email));
        // Each row closes the dialog when tapped, so a new dialog is built for each channel below.
        assertFalse(dialog.isShowing());
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Tom's growth", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The content is read as HTML: the bold tags are dropped and only the text reaches
        // EXTRA_TEXT.
        assertEquals("Tom: 80 cm", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The attached file is passed as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(curve), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog = new ShareDialog(home.getApplication(), home, infos, files);
        dialog.show();
        click(dialog.findViewById(R.id.dialog_layout_twitter));
        assertFalse(dialog.isShowing());
        TwitterWebViewActivity tweet = next(home, TwitterWebViewActivity.class);
        // TWITTERTITLE becomes the text parameter and TWITTERURL the url parameter, both
        // form-encoded: the apostrophe becomes %27, spaces become +, and the colon and slashes of
        // the url become %3A and %2F.
        assertEquals("http://twitter.com/intent/tweet?text=Tom%27s+growth&url=http%3A%2F%2Fexample.org%2Ftom",
                shadowOf(tweet.getWebView()).getLastLoadedUrl());

        // the app has no Facebook id, so it has no session to share with: the row only closes the dialog
        dialog = new ShareDialog(home.getApplication(), home, infos, files);
        dialog.show();
        click(dialog.findViewById(R.id.dialog_button_facebook));
        assertFalse(dialog.isShowing());
        // Nothing was started, so the Facebook row only dismissed the dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void channelsWithoutTheirTextsStayHidden() {
        HomeActivity home = launchAndAccept();
        Map<String, CharSequence> infos = new HashMap<String, CharSequence>();
        infos.put(ShareDialog.MAILSUBJECT1_MAPKEYNAME, "subject only");
        infos.put(ShareDialog.TWITTERURL_MAPKEYNAME, "http://example.org/tom");
        infos.put(ShareDialog.FACEBOOKTITLE_MAPKEYNAME, "Tom");
        ShareDialog dialog = new ShareDialog(home, infos);
        dialog.show();
        idle();
        // The mail row needs both a subject and a content; only the subject is given.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_layout_email).getVisibility());
        // The Twitter row needs a title as well as the url; only the url is given.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_layout_twitter).getVisibility());
        // built without the application, the dialog offers no Facebook
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_layout_facebook).getVisibility());
    }

    @Test
    public void alertConfirmExitAndGpsDialogs() {
        HomeActivity home = launchAndAccept();
        final boolean[] confirmed = {false};
        // createDialog(context, listener, title, message): the listener runs only on the positive
        // button.
        Dialog confirm = Dialogs.createDialog(home, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmed[0] = true;
            }
        }, "Delete", "Delete Tom?");
        confirm.show();
        click(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        // The negative button only dismisses the dialog: the listener did not run and the home
        // screen keeps running.
        assertFalse(confirmed[0] || home.isFinishing());
        // The same dialog can be shown again after it has been dismissed.
        confirm.show();
        click(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(confirmed[0]);

        // Run directly here; being a Runnable, it can also be posted to the UI thread. It shows an
        // alert with the given message resource.
        new Dialogs.DialogRunnable(home, R.string.share_ko).run();
        AlertDialog alert = (AlertDialog) latestDialog();
        // This is the text of share_ko, and the title is the app name.
        assertEquals("Sharing failed", shadowOf(alert).getMessage().toString());
        assertEquals(home.getString(R.string.app_name), shadowOf(alert).getTitle().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK only dismisses the alert; the home screen keeps running.
        assertFalse(alert.isShowing() || home.isFinishing());

        AlertDialog gps = (AlertDialog) GPSDialogs.createNoActiveGpsDialog(home);
        gps.show();
        click(gps.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Refusing starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        gps.show();
        click(gps.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting opens the location source settings through startActivityForResult.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        // The exit dialog takes its title and the activity it closes; its negative button leaves
        // the activity running.
        AlertDialog exit = (AlertDialog) Dialogs.createExitDialog(home.getString(fr.torrolix.valbetia.R.string.app_name), home);
        exit.show();
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());
        exit.show();
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
        // Confirming finishes the activity with EXIT_RESULTCODE as its result.
        assertEquals(GenericActivity.EXIT_RESULTCODE, shadowOf(home).getResultCode());
    }
}
