package fr.torrolix.valbetia.activities.profil;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.view.CarouselView;

import java.time.Duration;

/** Helpers of the children's screens: four children on the home page, touches on the carousel. */
public abstract class ChildrenTestCase extends AppTestCase {

    /** The home page with two girls and two boys, Emma first. */
    protected HomeActivity withFourChildren() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", "01/02/2024");
        home = createChild(home, "Louis", "M", "15/06/2021");
        home = createChild(home, "Zoe", "F", "15/06/2019");
        return createChild(home, "Hugo", "M", "15/06/2016");
    }

    /** Taps the card in front of the carousel (the first child's) and returns the profile it opens. */
    protected ProfilActivity openFrontChild(HomeActivity home) {
        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        settle();
        tap(carousel, frontCard(carousel));
        return next(home, ProfilActivity.class);
    }

    /** The card drawn the largest, in front of the others. */
    protected static View frontCard(CarouselView carousel) {
        View front = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View card = carousel.getChildAt(i);
            if (front == null || card.getScaleX() > front.getScaleX()) front = card;
        }
        return front;
    }

    /** Lets animations run to their end. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected void tap(View carousel, View card) {
        Rect hit = new Rect();
        card.getHitRect(hit);
        touch(carousel, hit.centerX(), hit.centerY(), hit.centerX(), hit.centerY());
    }

    protected void drag(View carousel, int dx) {
        int x = carousel.getWidth() / 2, y = carousel.getHeight() / 2;
        touch(carousel, x, y, x + dx, y);
    }

    /** Finger down at (x0, y0), moved in steps to (x1, y1), and up; then animations end. */
    protected void touch(View view, int x0, int y0, int x1, int y1) {
        fingerDownMoveUp(view, x0, y0, x1, y1);
        settle();
    }

    private void fingerDownMoveUp(View view, int x0, int y0, int x1, int y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * steps + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
