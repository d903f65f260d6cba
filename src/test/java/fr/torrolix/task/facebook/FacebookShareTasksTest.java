/*
 * Runs the link share task and the picture share task on a Facebook object built from an app id
 * alone, which has no session, and checks the alert each task shows afterwards. Both must report
 * failure in a dialog titled Share. The first dialog is closed through its positive button before
 * the second task runs.
 */
package fr.torrolix.task.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.android.Facebook;

import org.junit.Test;

import fr.torrolix.io.facebook.FacebookGraphAPIInterface;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;

/**
 * The Facebook share tasks, run as background tasks of the app's home screen on the
 * Facebook stand-in, whose session is never valid: nothing is posted and the screen says so.
 */
public class FacebookShareTasksTest extends AppTestCase {

    @Test
    public void sharesOnTheStandInSessionReportAFailure() throws Exception {
        HomeActivity home = launchAndAccept();
        Facebook facebook = new Facebook("app id");
        FacebookGraphAPIInterface graph = new FacebookGraphAPIInterface(home.getApplication());

        new GenericCancelAsyncTask(home).execute(new FacebookShareTask(home, facebook, graph,
                "Tom is 1", "First steps", "http://example.org/tom", "http://example.org/tom.jpg"));
        idle();
        AlertDialog result = (AlertDialog) latestDialog();
        assertEquals("Share", shadowOf(result).getTitle().toString());
        assertEquals("Sharing failed", shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File photo = new File(home.getFilesDir(), "tom.jpg");
        // The picture file only has to exist, so it is created empty.
        photo.createNewFile();
        new GenericCancelAsyncTask(home).execute(new FacebookSharePictureTask(home, facebook, graph,
                "Tom is 1", "First steps", null, photo, true));
        idle();
        assertEquals("Sharing failed", shadowOf((AlertDialog) latestDialog()).getMessage().toString());
    }
}
