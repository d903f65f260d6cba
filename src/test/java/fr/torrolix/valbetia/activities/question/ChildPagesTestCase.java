package fr.torrolix.valbetia.activities.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers for the screens a child's profile opens with two children on the home page: coming back
 * to a screen as Android does (onRestart ... onActivityResult, onResume), and pictures handed back
 * by the gallery or the camera.
 */
public abstract class ChildPagesTestCase extends AppTestCase {

    /** Emma (born 01/02/2020) and Louis (born 15/06/2021); returns the home page showing both. */
    protected HomeActivity twoChildren() {
        HomeActivity home = createChild(launchAndAccept(), "Emma", "F", "01/02/2020");
        return createChild(home, "Louis", "M", "15/06/2021");
    }

    /** Opens the profile of the carousel's child at {@code position} and checks its name. */
    protected ProfilActivity openChild(HomeActivity home, int position, String name) {
        ProfilActivity profil = openChild(home, position);
        assertEquals(1, texts(profil.getWindow().getDecorView(), name).size());
        return profil;
    }

    /** The questions page of the carousel's child at {@code position}, opened from the profile. */
    protected QuestionActivity openQuestions(HomeActivity home, int position, String name) {
        ProfilActivity profil = openChild(home, position, name);
        click(texts(profil.getWindow().getDecorView(), "My questions").get(0));
        return next(profil, QuestionActivity.class);
    }

    /** Opens the creation form from the "Add a question" row, types the question and its date. */
    protected QuestionCreationActivity newQuestion(QuestionActivity questions, String text, String date) {
        click(row(questions, R.id.page_my_question_content_next, 0));
        QuestionCreationActivity form = next(questions, QuestionCreationActivity.class);
        ((EditText) form.findViewById(R.id.new_question_edit)).setText(text);
        row(form, R.id.new_question_creation_date_layout, 0).getFirstEdit().setText(date);
        return form;
    }

    protected void saveQuestion(QuestionCreationActivity form, QuestionActivity questions) {
        click(form.findViewById(R.id.new_question_save_button));
        returnTo(form, questions);
    }

    /** Adds the child named {@code name} to the question through the "About" row's "+". */
    protected void addAboutChild(QuestionCreationActivity form, String name) {
        click(row(form, R.id.new_question_about_layout, 0).getMediaAddimg());
        ViewGroup others = (ViewGroup) latestDialog().findViewById(R.id.dialog_generic_body);
        for (int i = 1; i < others.getChildCount(); i++) {
            InfosItemView item = (InfosItemView) others.getChildAt(i);
            if (text(item.getCentertext()).equals(name)) {
                click(item);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    protected static String text(TextView view) {
        return view.getText().toString();
    }

    protected static Child emma() {
        return ValbetiaDOI.getListChild().get(0);
    }

    protected static Child louis() {
        return ValbetiaDOI.getListChild().get(1);
    }

    /** The screen comes back to the front after another one: restart, the result, resume. */
    protected void comeBack(Activity screen, Runnable result) {
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        result.run();
        in.callActivityOnResume(screen);
        idle();
    }

    /** The finished form {@code child} hands its result back and {@code screen} shows again. */
    protected void returnTo(final Activity child, final Activity screen) {
        comeBack(screen, () -> back(child, screen));
    }

    /** Taps the picture "+" of {@code addImage}, then the gallery or the camera in the choice. */
    protected ShadowActivity.IntentForResult choosePicture(Activity screen, View addImage, boolean gallery) {
        click(addImage);
        Dialog choice = latestDialog();
        click(choice.findViewById(gallery ? R.id.dialog_button_gallery : R.id.dialog_button_camera));
        assertTrue(!choice.isShowing());
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Picks {@code png} in the gallery: its file:// URI comes back as the result's data. */
    protected void pickFromGallery(final Activity screen, View addImage, File png) {
        final ShadowActivity.IntentForResult started = choosePicture(screen, addImage, true);
        assertEquals(32, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        final Intent data = new Intent().setData(Uri.fromFile(png));
        comeBack(screen, () -> shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data));
    }

    /** Takes a picture with the camera: a small bitmap comes back in the "data" extra. */
    protected void takeWithCamera(final Activity screen, View addImage) {
        final ShadowActivity.IntentForResult started = choosePicture(screen, addImage, false);
        assertEquals(64, started.requestCode);
        Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        final Intent data = new Intent().putExtra("data", photo);
        comeBack(screen, () -> shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data));
    }

    /** A small PNG in the app's files, as a picture of the gallery. */
    protected static File galleryPng(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The visible text field of a dialog (an InputDialog's answer field). */
    protected static EditText visibleEdit(View root) {
        if (root instanceof EditText && root.getVisibility() == View.VISIBLE) return (EditText) root;
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = visibleEdit(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The popup for missing or wrong data is on screen. */
    protected void assertMissingDataPopup() {
        Dialog popup = latestDialog();
        assertTrue(popup.isShowing());
        assertEquals(1, texts(popup.getWindow().getDecorView(), "Some data are missing or wrong").size());
        click(popup.findViewById(R.id.dialog_generic_button));
        assertTrue(!popup.isShowing());
    }

    /** The mail that the send button of {@code screen} prepared (the chooser's intent). */
    protected Intent sentMail(Activity screen) {
        click(screen.findViewById(R.id.profil_item_firstbtn));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
