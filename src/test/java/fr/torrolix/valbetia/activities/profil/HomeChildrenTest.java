package fr.torrolix.valbetia.activities.profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.CarouselView;

import java.time.Duration;

/** Job 4: the home page shows the children, a tap on a card opens it, the add card the creation. */
public class HomeChildrenTest extends AppTestCase {

    @Test
    public void carouselOfChildrenOpensTappedChildAndCreation() {
        HomeActivity home = launchAndAccept();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_childs_image_group).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_home_image_group_child_image).getVisibility());
        home = createChild(home, "Emma", "F", "01/02/2024");
        home = createChild(home, "Louis", "M", "15/06/2021");
        home = createChild(home, "Zoe", "F", "15/06/2019");
        home = createChild(home, "Hugo", "M", "15/06/2016");

        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_childs_image_group).getVisibility());
        assertEquals(5, carousel.getChildCount());
        settle();

        // the card in front is the first child's: a tap on it opens that child's profile
        View front = frontCard(carousel);
        assertTrue(front.isSelected());
        tap(carousel, front);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), open.getComponent().getClassName());
        Child first = ValbetiaDOI.getListChild().get(0);
        assertEquals(first.getCid(), open.getIntExtra("CHILDID", -1));

        // a drag turns the table; released, it comes to rest with another card in front, selected
        drag(carousel, -carousel.getWidth() / 2);
        View turned = frontCard(carousel);
        assertTrue(turned != front);
        assertTrue(turned.isSelected());
        assertTrue(!front.isSelected());

        // the add card, the last one, opens the creation of a child
        View add = carousel.getChildAt(carousel.getChildCount() - 1);
        tap(carousel, add);
        assertEquals(ProfilCreationFirstActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(add, frontCard(carousel));
    }

    /** The card drawn last, in front of the others. */
    private static View frontCard(CarouselView carousel) {
        View front = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View card = carousel.getChildAt(i);
            if (front == null || card.getScaleX() > front.getScaleX()) front = card;
        }
        return front;
    }

    private void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tap(View carousel, View card) {
        Rect hit = new Rect();
        card.getHitRect(hit);
        touch(carousel, hit.centerX(), hit.centerY(), hit.centerX(), hit.centerY());
    }

    private void drag(View carousel, int dx) {
        int x = carousel.getWidth() / 2, y = carousel.getHeight() / 2;
        touch(carousel, x, y, x + dx, y);
    }

    /** Finger down at (x0, y0), moved in steps to (x1, y1), and up. */
    private void touch(View view, int x0, int y0, int x1, int y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * steps + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }
}
