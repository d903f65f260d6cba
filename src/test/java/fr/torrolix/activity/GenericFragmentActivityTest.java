/*
 * Starts a small GenericFragmentActivity subclass from the home screen and checks the base class's
 * behaviour. Its page is shown in main_layout_first, and requestRefresh runs once at start.
 * main_layout_second is the busy overlay: it appears after disable(), and back while busy only
 * lifts it. The quit menu item opens an exit dialog whose positive button finishes the screen with
 * EXIT_RESULTCODE.
 */
package fr.torrolix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

/**
 * A screen built on GenericFragmentActivity, started from the app's home screen.
 */
public class GenericFragmentActivityTest extends AppTestCase {

    /** A caller's screen: its page is one text. */
    public static class NotesScreen extends GenericFragmentActivity {
        /**
         * Counts calls to requestRefresh; the test expects exactly one once the screen has
         * started.
         */
        int refreshes;

        @Override
        protected View createPage() {
            // A plain text page, so the test can find it by its content inside the first layout.
            TextView page = new TextView(this);
            page.setText("Notes");
            return page;
        }

        @Override
        public void requestRefresh() {
            refreshes++;
        }
    }

    @Test
    public void showsItsPageBlocksWhileBusyAndQuitsFromTheMenu() {
        HomeActivity home = launchAndAccept();
        home.startActivity(new Intent(home, NotesScreen.class));
        NotesScreen notes = next(home, NotesScreen.class);
        assertEquals(1, texts(notes.findViewById(R.id.main_layout_first), "Notes").size());
        // The second layout is the busy overlay: hidden while the screen is enabled.
        assertEquals(View.GONE, notes.findViewById(R.id.main_layout_second).getVisibility());
        assertEquals(1, notes.refreshes);

        notes.disable();
        assertEquals(View.VISIBLE, notes.findViewById(R.id.main_layout_second).getVisibility());
        // back while busy only lifts the overlay
        assertTrue(notes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The screen is enabled again and is not finishing, so back was used only to lift the
        // overlay.
        assertTrue(notes.isEnabled());
        assertFalse(notes.isFinishing());

        // Quitting asks first: an alert titled with the app name, and only its positive button
        // closes the screen.
        shadowOf(notes).clickMenuItem(R.id.menu_quit);
        AlertDialog exit = (AlertDialog) latestDialog();
        assertEquals(home.getString(R.string.app_name), shadowOf(exit).getTitle().toString());
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(notes.isFinishing());
        // A caller receives EXIT_RESULTCODE as the result of the finished screen.
        assertEquals(GenericFragmentActivity.EXIT_RESULTCODE, shadowOf(notes).getResultCode());
    }
}
