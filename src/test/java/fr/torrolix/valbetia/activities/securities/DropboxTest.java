/*
 * Runs the Dropbox export and import from Settings, with files/dropbox of the app as the app
 * folder. The first tap of either button before login starts the login, and the pending action
 * runs when the screen resumes. Once logged in, an export uploads at once, and an import lists the
 * folder's .mbsz files and restores the chosen one before switching to the home page. The login is
 * kept across new Settings screens until log() is called.
 */
package fr.torrolix.valbetia.activities.securities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.view.InfosItemView;

import java.io.File;
import java.util.Arrays;

/**
 * The export to Dropbox and the import back from it, from Settings, on the Dropbox
 * stand-in whose app folder is the directory files/dropbox of the app.
 */
public class DropboxTest extends ExportTestCase {

    @Test
    public void exportAfterTheLoginThenImportFromTheList() throws Exception {
        HomeActivity home = twoChildrenWithData();
        String exported = describe();
        SecurityActivity settings = openSettings(home);
        File folder = new File(settings.getFilesDir(), "dropbox");

        // Before login the export button starts the login and uploads nothing yet.
        click(button(settings, R.id.security_second_layout, 0));
        assertFalse(settings.isLoggedIn());
        // Resuming the screen completes the login and runs the upload that was waiting, confirmed
        // by the upload toast and one file in the folder.
        pauseAndResume(settings);   // back from approving the app in Dropbox
        assertTrue(settings.isLoggedIn());
        assertEquals(settings.getString(R.string.upload_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder.list().length);
        click(button(settings, R.id.security_second_layout, 0));   // logged in: at once
        String[] uploaded = folder.list();
        // The second upload, done without any login, adds a file under a different name.
        assertEquals(2, uploaded.length);
        // The names are sorted to match the order of the rows in the import dialog, which listed()
        // checks row by row.
        Arrays.sort(uploaded);

        changeTheData();
        click(button(settings, R.id.security_third_layout, 0));
        // Both uploads hold the same data, so importing the first listed file restores what
        // describe() gave before the data changed.
        click(listed(latestDialog(), uploaded));
        HomeActivity shown = next(settings, HomeActivity.class);
        // The import closes Settings and opens a new home page that shows both children again.
        assertTrue(settings.isFinishing());
        assertEquals(exported, describe());
        assertHomeShowsEmmaAndLouis(shown);
    }

    @Test
    public void emptyFolderSaysSoAndTheLoginLastsUntilTheLogout() {
        HomeActivity home = launchAndAccept();
        SecurityActivity settings = openSettings(home);
        // The import button also starts the login first. After the resume it finds the folder
        // empty and says so.
        click(button(settings, R.id.security_third_layout, 0));
        assertFalse(settings.isLoggedIn());
        pauseAndResume(settings);
        assertEmptyFolderSaid();

        settings.finish();
        settings = openSettings(home);
        // A new Settings screen is already logged in, so the import now reports the empty folder
        // straight away.
        assertTrue("the login is kept", settings.isLoggedIn());
        click(button(settings, R.id.security_third_layout, 0));
        assertEmptyFolderSaid();

        settings.log();   // what the Dropbox login button does once logged in
        assertFalse(settings.isLoggedIn());
        settings.finish();
        settings = openSettings(home);
        assertFalse(settings.isLoggedIn());
    }

    private void assertEmptyFolderSaid() {
        // The empty-history alert shows its text once, and its single button closes it.
        Dialog alert = latestDialog();
        assertTrue(alert.isShowing());
        assertEquals(1, texts(alert.getWindow().getDecorView(), "Your export history is empty!").size());
        click(alert.findViewById(R.id.dialog_generic_button));
        assertFalse(alert.isShowing());
    }

    /** The list of the Dropbox folder in its dialog, after its title; returns the first file's row. */
    private static InfosItemView listed(Dialog list, String[] files) {
        // Child 0 of the body is the dialog's title, so the file rows start at index 1 and the
        // count is one more than the file count.
        ViewGroup body = (ViewGroup) list.findViewById(R.id.dialog_generic_body);
        assertEquals(1 + files.length, body.getChildCount());
        for (int i = 0; i < files.length; i++) {
            assertTrue(files[i], files[i].endsWith(".mbsz"));
            assertEquals(files[i], ((InfosItemView) body.getChildAt(1 + i)).getCentertext().getText().toString());
        }
        return (InfosItemView) body.getChildAt(1);
    }
}
