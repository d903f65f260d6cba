/*
 * Opens a SlideMenu on the home activity, checks where its view lands and how wide the container
 * is, then closes it with a tap on the overlay and idles the main looper so the closing can
 * finish. A pair of counters records each open and hide event. The menu is then shown again from
 * the right while its slide is running, and once more after the slide ends, to check that the same
 * menu view moves to the newly found container.
 */
package fr.torrolix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.time.Duration;

/**
 * The slide menu, opened over the app's home screen and closed by a tap beside it.
 */
public class SlideMenuTest extends AppTestCase {

    @Test
    public void opensOverTheScreenAndClosesOnATapBesideIt() {
        HomeActivity home = launchAndAccept();
        // An array, since the anonymous listener can only touch effectively final locals: index 0
        // counts opens, index 1 hides.
        final int[] events = new int[2];
        SlideMenu menu = new SlideMenu(home);
        menu.setMenuEventListener(new SlideMenu.OnMenuEventListener() {
            public void onOpenMenuEvent() { events[0]++; }
            public void onHideMenuEvent() { events[1]++; }
        });
        TextView item = new TextView(home);
        // The container width is checked against getMenuSize() rather than the 200 passed here.
        menu.setMenu(200, item);

        menu.show(false, false);
        View container = home.getWindow().getDecorView().findViewById(R.id.slidemenu_containerlayout);
        // Right after this call, without idling the looper, the menu is already shown and its view
        // attached.
        assertTrue(menu.isShown());
        assertEquals(container, item.getParent());
        assertEquals(menu.getMenuSize(), container.getLayoutParams().width);

        View overlay = home.getWindow().getDecorView().findViewById(R.id.slidemenu_overlay);
        long now = SystemClock.uptimeMillis();
        // The touch at x 300 lands beside the menu's view; a down and an up at the same point 50
        // ms apart make a tap.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 100, 0));
        // Closing only finishes once the main looper runs for 400 ms; before that the menu may
        // still read as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(menu.isShown());
        assertNull(item.getParent());
        // Closing detaches the menu view and hides the container's parent.
        assertEquals(View.GONE, ((View) container.getParent()).getVisibility());
        assertEquals(1, events[0]);
        // One show and one close give exactly one call on each listener method.
        assertEquals(1, events[1]);

        // shown again, sliding in from the right, the same menu view is added back on the right edge
        menu.show(true);
        // Right after show(true), with the looper not yet advanced, the slide is still running.
        assertTrue(menu.isShown() && menu.isAnimating());
        View right = (View) item.getParent();
        // getRule returns 0 for a rule that isn't set, so a nonzero value means the parent is
        // aligned to the right edge.
        assertTrue(((RelativeLayout.LayoutParams) right.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);

        // shown again while open, once the slide is over: the menu view moves to the new overlay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // 600 ms of idling is enough for the slide to end.
        assertFalse(menu.isAnimating());
        menu.show(false, false);
        // The container is looked up again because a new overlay was made; the menu view now sits
        // in it.
        assertEquals(home.getWindow().getDecorView().findViewById(R.id.slidemenu_containerlayout), item.getParent());
    }
}
