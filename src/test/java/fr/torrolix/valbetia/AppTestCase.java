package fr.torrolix.valbetia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationFirstActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationForthActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationThirdActivity;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user does: the application that the manifest names, its launcher screen, and
 * each screen that a tap starts, with its result handed back to the screen that asked for it.
 * Background tasks run at once, so a tap's work is done when the call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The app keeps its login and database helper in statics, which outlive one test's app. */
    @After
    public void forgetStatics() throws Exception {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the app
            }
        }
        Field login = HomeActivity.class.getDeclaredField("FLAG_LOGIN");
        login.setAccessible(true);
        login.set(null, false);
        if (ValbetiaApplication.dbhelper != null) ValbetiaApplication.dbhelper.close();
        OpenHelperManager.setHelper(null);
    }

    /** Taps the app's icon: starts the activity that the manifest names as launcher. */
    protected HomeActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertTrue("a launcher activity", found.size() == 1);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return (HomeActivity) start(main);
    }

    /** Starts the app and accepts the terms page when it shows. */
    protected HomeActivity launchAndAccept() {
        HomeActivity home = launch();
        View accept = home.findViewById(R.id.page_avertisement_accept_button);
        if (accept.getVisibility() == View.VISIBLE) click(accept);
        return home;
    }

    protected Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** The screen that {@code from} started last, created and shown; fails when none was started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started from " + from.getClass().getSimpleName(), intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return (T) start(intent);
    }

    /** Hands the result of the finished screen {@code child} back to {@code parent}. */
    protected void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        Intent started = new Intent(child.getIntent()).setComponent(child.getComponentName());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected void click(View view) {
        assertTrue("clickable " + view, view.performClick());
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text views under {@code root} whose text is {@code text}. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The rows (InfosItemView) that a screen added to the layout {@code listid}. */
    protected static InfosItemView row(Activity screen, int listid, int index) {
        return (InfosItemView) ((ViewGroup) screen.findViewById(listid)).getChildAt(index);
    }

    /**
     * Adds a child from the home page as the user does: the add card, then name, gender ("M" or
     * "F") and birth date (dd/MM/yyyy), the first measure and conditions skipped. Returns the home
     * page that the creation leaves on screen.
     */
    protected HomeActivity createChild(HomeActivity home, String name, String gender, String birth) {
        ProfilCreationFirstActivity first = startChildCreation(home, name, gender, birth);
        click(first.findViewById(R.id.profil_creation_first_savebtn));
        ProfilCreationThirdActivity third = next(first, ProfilCreationThirdActivity.class);
        click(third.findViewById(R.id.profil_creation_third_skipbtn));
        ProfilCreationForthActivity forth = next(third, ProfilCreationForthActivity.class);
        click(forth.findViewById(R.id.profil_creation_fourth_skipbtn));
        HomeActivity newHome = next(forth, HomeActivity.class);
        back(forth, third);
        back(third, first);
        back(first, home);
        return newHome;
    }

    /** Taps the home page's add card and fills the first creation screen, not yet saved. */
    protected ProfilCreationFirstActivity startChildCreation(HomeActivity home, String name, String gender, String birth) {
        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        if (carousel.getVisibility() == View.VISIBLE) {
            carousel.performItemClick(null, carousel.getChildCount() - 1, 0);
            idle();
        } else {
            click(home.findViewById(R.id.view_home_image_group_add_image));
        }
        ProfilCreationFirstActivity first = next(home, ProfilCreationFirstActivity.class);
        row(first, R.id.profil_creation_child_layout, 0).getFirstEdit().setText(name);
        ((Spinner) row(first, R.id.profil_creation_child_layout, 1).getRightSpinner()).setSelection(gender.equals("M") ? 0 : 1);
        row(first, R.id.profil_creation_child_layout, 2).getFirstEdit().setText(birth);
        return first;
    }

    /** The profile of the home page's {@code index}-th child (carousel order with 2 children or more). */
    protected ProfilActivity openChild(HomeActivity home, int index) {
        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        if (carousel.getVisibility() != View.VISIBLE) return openFirstChild(home);
        carousel.performItemClick(null, index, 0);
        idle();
        return next(home, ProfilActivity.class);
    }

    /** Opens the profile of the child shown first on the home page (0 or 1 child) . */
    protected ProfilActivity openFirstChild(HomeActivity home) {
        click(home.findViewById(R.id.view_home_image_group_child_image));
        return next(home, ProfilActivity.class);
    }

    /** Draws the screen as it shows and saves it as PNG (needs @GraphicsMode(NATIVE) on the class). */
    protected static void savePng(Activity screen, java.io.File file) throws java.io.IOException {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bmp));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen goes to the background and comes back, as when the device is locked and unlocked. */
    protected void pauseAndResume(Activity screen) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == screen) controller.pause().resume();
        }
        idle();
    }

    /** Shows again a screen that another one covered: pause and stop, then restart, start and resume. */
    protected void reshow(Activity screen) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().start().resume();
                idle();
                return;
            }
        }
        throw new AssertionError("not started here: " + screen);
    }

    /** The shared HTTP client is a static too, built by the first app with that app: the next test's app builds its own. */
    @After
    public void forgetHttpClient() throws Exception {
        Field client = fr.torrolix.io.ThreadSafeHttpClient.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        client.set(null, null);
    }
}
