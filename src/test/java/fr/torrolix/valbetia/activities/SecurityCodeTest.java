/*
 * Drives the security-code flows through the real screens. Each test launches the home screen past
 * the terms and sets a code, a question and an answer in the Settings rows. It then restarts,
 * pauses or reshows the app and checks which page or activity asks for the code. The helpers reach
 * each field by its child position inside fixed layouts, so the tests depend on that row order.
 * Every refusal is checked through assertPopup, which also closes the popup so the next input
 * starts with no dialog showing.
 */
package fr.torrolix.valbetia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.securities.ChangeCodeActivity;
import fr.torrolix.valbetia.activities.securities.LoginActivity;
import fr.torrolix.valbetia.activities.securities.SecurityActivity;

/**
 * The security code, set in Settings and asked at each start and after a pause.
 */
public class SecurityCodeTest extends AppTestCase {

    // ---- the jobs

    @Test
    public void codeSetInSettingsIsAskedAtTheNextStart() {
        HomeActivity home = launchAndAccept();
        SecurityActivity settings = setCodeInSettings(home, "1234", 2, "Paris");
        // Once a code is saved, row 4 of Settings shows its center button; the change-code test
        // later clicks it to open ChangeCodeActivity.
        assertEquals(View.VISIBLE, row(settings, 4).findViewById(R.id.infos_item_center_first_btn).getVisibility());

        // restart finishes the settings screen and the old home, so the new launch has no login
        // and must show the code page in place of the home layout.
        home = restart(settings, home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_security_code).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_home_layout).getVisibility());
        // The code page and the home layout swap visibility, so exactly one of them shows before
        // and after the right code.
        enterCode(home, "1234");
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_security_code).getVisibility());
    }

    @Test
    public void forgottenCodeIsReplacedAfterTheSecretAnswer() {
        HomeActivity home = launchAndAccept();
        home = restart(setCodeInSettings(home, "1234", 2, "Paris"), home);

        // The code row's bottom button opens the forgotten-code page inside the same HomeActivity
        // rather than starting a new screen.
        click(codeRow(home).findViewById(R.id.infos_item_buttom_btn));
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_forgotten_code).getVisibility());
        ViewGroup answerRow = (ViewGroup) ((ViewGroup) home.findViewById(R.id.page_forgotten_code_secret_answer_layout)).getChildAt(1);
        // setCodeInSettings chose spinner position 2 and the page shows secret_question_3, so
        // position p maps to the question string numbered p + 1.
        assertEquals(home.getString(R.string.secret_question_3), text(answerRow, R.id.infos_item_center_text));
        type(answerRow, R.id.infos_item_buttom_edit, "Paris");
        click(home.findViewById(R.id.page_forgotten_code_button));

        // After a right answer, ChangeCodeActivity asks only for the new code in row 0, with no
        // old code first.
        ChangeCodeActivity change = next(home, ChangeCodeActivity.class);
        type(row(change, 0), R.id.infos_item_buttom_edit, "5678");
        click(change.findViewById(R.id.page_change_code_button));
        back(change, home);
        // The home layout shows once the change screen closes, so a right secret answer also
        // counts as a login.
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());

        // The next start accepts 5678, which proves the new code was stored and not just held by
        // the screen.
        home = restart(change, home);
        enterCode(home, "5678");
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());
    }

    @Test
    public void codeChangedFromSettingsAfterTheOldOne() {
        HomeActivity home = launchAndAccept();
        SecurityActivity settings = setCodeInSettings(home, "1234", 0, "Smith");

        // Here the change screen uses one field twice: its title first asks for the old code,
        // then, after a correct one, for the new code.
        click(row(settings, 4).findViewById(R.id.infos_item_center_first_btn));
        ChangeCodeActivity change = next(settings, ChangeCodeActivity.class);
        ViewGroup field = row(change, 0);
        assertEquals(home.getString(R.string.settings_filled_change_code_changecode_pleaseenter), text(field, R.id.infos_item_center_title));
        type(field, R.id.infos_item_buttom_edit, "1234");
        click(change.findViewById(R.id.page_change_code_button));
        assertEquals(home.getString(R.string.settings_filled_change_code_new_changecode2_pleaseenter), text(field, R.id.infos_item_center_title));
        type(field, R.id.infos_item_buttom_edit, "4321");
        click(change.findViewById(R.id.page_change_code_button));
        back(change, settings);

        home = restart(settings, home);
        enterCode(home, "4321");
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());
    }

    @Test
    public void screenBackFromAPauseAsksForTheCode() {
        HomeActivity home = launchAndAccept();
        home = restart(setCodeInSettings(home, "1234", 1, "Rex"), home);
        enterCode(home, "1234");

        // After a login, pausing and resuming the home screen starts LoginActivity instead of
        // showing the home screen's own code page.
        pauseAndResume(home);
        LoginActivity login = next(home, LoginActivity.class);
        enterCode(login, "1234");
        // A right code finishes LoginActivity while the home screen underneath stays open.
        assertTrue(login.isFinishing());
        back(login, home);
        assertFalse(home.isFinishing());

        // reshow brings the screen back by another path than pauseAndResume, and that path must
        // open LoginActivity too.
        reshow(home);
        login = next(home, LoginActivity.class);
        enterCode(login, "1234");
        back(login, home);
        assertFalse(home.isFinishing());
    }

    @Test
    public void quitDialogLeavesTheApp() {
        HomeActivity home = launchAndAccept();
        shadowOf(home).clickMenuItem(R.id.menu_setting);
        SecurityActivity settings = next(home, SecurityActivity.class);

        shadowOf(settings).clickMenuItem(R.id.menu_quit);
        AlertDialog quit = (AlertDialog) latestDialog();
        assertTrue(quit.isShowing());
        // Confirming the quit dialog sets EXIT_RESULTCODE on settings. Once that result reaches
        // home, home finishes with the same code, so the exit travels down the whole stack.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GenericActivity.EXIT_RESULTCODE, shadowOf(settings).getResultCode());
        back(settings, home);
        assertTrue(home.isFinishing());
        assertEquals(GenericActivity.EXIT_RESULTCODE, shadowOf(home).getResultCode());
    }

    // ---- the error paths

    @Test
    public void startRefusesEmptyShortAndWrongCodes() {
        HomeActivity home = launchAndAccept();
        home = restart(setCodeInSettings(home, "1234", 2, "Paris"), home);

        // The menu is built by hand with RoboMenu so that onPrepareOptionsMenu runs. Before a code
        // is entered it must hide the Settings item.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        assertFalse("no Settings before the code", menu.findItem(R.id.menu_setting).isVisible());

        // An empty code and a two-digit code both give the missing-data popup, while the
        // four-digit wrong code 9999 gives the security-code popup. A short code therefore counts
        // as missing data, not as a wrong code.
        enterCode(home, "");
        assertPopup(home.getString(R.string.popup_missingdata_text));
        enterCode(home, "12");
        assertPopup(home.getString(R.string.popup_missingdata_text));
        enterCode(home, "9999");
        assertPopup(home.getString(R.string.popup_modifysecuritycode_text));
        assertEquals(View.GONE, home.findViewById(R.id.page_home_layout).getVisibility());
        // After the three refusals the home layout stays hidden and HomeActivity.isLogin() is
        // still false.
        assertFalse(HomeActivity.isLogin());
    }

    @Test
    public void forgottenCodeRefusesEmptyAndWrongAnswers() {
        HomeActivity home = launchAndAccept();
        home = restart(setCodeInSettings(home, "1234", 2, "Paris"), home);
        click(codeRow(home).findViewById(R.id.infos_item_buttom_btn));
        ViewGroup answerRow = (ViewGroup) ((ViewGroup) home.findViewById(R.id.page_forgotten_code_secret_answer_layout)).getChildAt(1);

        // With no answer the popup says data is missing, and with a wrong answer it says the
        // answer is bad. Neither case starts ChangeCodeActivity.
        click(home.findViewById(R.id.page_forgotten_code_button));
        assertPopup(home.getString(R.string.popup_missingdata_text));
        type(answerRow, R.id.infos_item_buttom_edit, "London");
        click(home.findViewById(R.id.page_forgotten_code_button));
        assertPopup(home.getString(R.string.popup_bad_answer_secret_question_text));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsRefuseMissingOrShortCodeAndMissingAnswer() {
        HomeActivity home = launchAndAccept();
        shadowOf(home).clickMenuItem(R.id.menu_setting);
        SecurityActivity settings = next(home, SecurityActivity.class);
        // The code rows are opened through row 0 first. Saving from row 3 then gives the
        // missing-data popup for no code, for a two-digit code and for a blank answer alike.
        click(row(settings, 0).findViewById(R.id.infos_item_right_firstbtn));

        click(row(settings, 3).findViewById(R.id.infos_item_center_first_btn));
        assertPopup(home.getString(R.string.popup_missingdata_text));
        type(row(settings, 1), R.id.infos_item_center_second_edit, "12");
        type(row(settings, 2), R.id.infos_item_buttom_edit, "Paris");
        click(row(settings, 3).findViewById(R.id.infos_item_center_first_btn));
        assertPopup(home.getString(R.string.popup_missingdata_text));
        type(row(settings, 1), R.id.infos_item_center_second_edit, "1234");
        type(row(settings, 2), R.id.infos_item_buttom_edit, "");
        click(row(settings, 3).findViewById(R.id.infos_item_center_first_btn));
        assertPopup(home.getString(R.string.popup_missingdata_text));
        // Since every save was refused, getSecurityCode() still returns "none", the value it has
        // before any code is set.
        assertEquals("none", ValbetiaApplication.getSecurityCode());
    }

    @Test
    public void changeCodeRefusesWrongOldAndShortNewCode() {
        HomeActivity home = launchAndAccept();
        SecurityActivity settings = setCodeInSettings(home, "1234", 0, "Smith");
        click(row(settings, 4).findViewById(R.id.infos_item_center_first_btn));
        ChangeCodeActivity change = next(settings, ChangeCodeActivity.class);
        ViewGroup field = row(change, 0);

        // A wrong old code keeps the field titled for the old code; only the right one, 1234,
        // moves the field on to the new code.
        type(field, R.id.infos_item_buttom_edit, "9999");
        click(change.findViewById(R.id.page_change_code_button));
        assertPopup(home.getString(R.string.popup_modifysecuritycode_text));
        assertEquals(home.getString(R.string.settings_filled_change_code_changecode_pleaseenter), text(field, R.id.infos_item_center_title));

        type(field, R.id.infos_item_buttom_edit, "1234");
        click(change.findViewById(R.id.page_change_code_button));
        // A two-digit new code is refused and the change screen stays open.
        type(field, R.id.infos_item_buttom_edit, "56");
        click(change.findViewById(R.id.page_change_code_button));
        assertPopup(home.getString(R.string.popup_missingdata_text));
        assertFalse(change.isFinishing());

        // All three screens are finished before the relaunch. The old code 1234 still logs in,
        // which proves the refused change stored nothing.
        home = restart(change, settings, home);
        enterCode(home, "1234");
        assertTrue(HomeActivity.isLogin());
    }

    @Test
    public void loginScreenRefusesAWrongCodeAndTakesANewOneByTheSecretAnswer() {
        HomeActivity home = launchAndAccept();
        setCodeInSettings(home, "1234", 4, "Dune");
        pauseAndResume(home);
        LoginActivity login = next(home, LoginActivity.class);

        // The wrong code is refused on the login screen too, and the screen stays open.
        enterCode(login, "9999");
        assertPopup(home.getString(R.string.popup_modifysecuritycode_text));
        assertFalse(login.isFinishing());

        // LoginActivity has the same code and forgotten-code layouts as HomeActivity, which is why
        // codeRow and enterCode take any Activity.
        click(codeRow(login).findViewById(R.id.infos_item_buttom_btn));
        ViewGroup answerRow = (ViewGroup) ((ViewGroup) login.findViewById(R.id.page_forgotten_code_secret_answer_layout)).getChildAt(1);
        type(answerRow, R.id.infos_item_buttom_edit, "Dune");
        click(login.findViewById(R.id.page_forgotten_code_button));
        ChangeCodeActivity change = next(login, ChangeCodeActivity.class);
        type(row(change, 0), R.id.infos_item_buttom_edit, "2468");
        click(change.findViewById(R.id.page_change_code_button));
        back(change, login);
        // Setting a new code from the login screen finishes LoginActivity once the change screen
        // closes, just as a right code does.
        assertTrue(login.isFinishing());
    }

    // ---- helpers

    /** Settings from the home page's menu: opens the code rows, fills them and saves. */
    private SecurityActivity setCodeInSettings(HomeActivity home, String code, int question, String answer) {
        shadowOf(home).clickMenuItem(R.id.menu_setting);
        SecurityActivity settings = next(home, SecurityActivity.class);
        // Row 0's right button must be clicked before rows 1 to 3 are filled.
        click(row(settings, 0).findViewById(R.id.infos_item_right_firstbtn));
        // The code goes in row 1's second center edit, while row 2 holds both the question spinner
        // and the answer edit; row 3's button saves.
        type(row(settings, 1), R.id.infos_item_center_second_edit, code);
        ((Spinner) row(settings, 2).findViewById(R.id.infos_item_buttom_spinner)).setSelection(question);
        type(row(settings, 2), R.id.infos_item_buttom_edit, answer);
        click(row(settings, 3).findViewById(R.id.infos_item_center_first_btn));
        return settings;
    }

    /**
     * A new start of the app: its screens end, and the login, which a new process would not have,
     * is forgotten; the data and preferences stay.
     */
    private HomeActivity restart(Activity... screens) {
        // Every screen passed in is finished, including those above home, so no earlier activity
        // stays on the stack at the relaunch.
        for (Activity screen : screens) screen.finish();
        // FLAG_LOGIN is static and outlives the finished activities. Clearing it makes launch()
        // show the code page again.
        HomeActivity.FLAG_LOGIN = false;
        return launch();
    }

    /** Types the code on the code page of HomeActivity or LoginActivity and confirms it. */
    private void enterCode(Activity screen, String code) {
        // Only types and confirms the code; any popup from a refused code stays open for the
        // caller's assertPopup.
        type(codeRow(screen), R.id.infos_item_center_first_edit, code);
        click(screen.findViewById(R.id.page_security_code_button));
    }

    /**
     * The input row is child 1 of the password layout. It holds both the code edit and the
     * forgotten-code button.
     */
    private static ViewGroup codeRow(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.page_security_code_password_layout)).getChildAt(1);
    }

    /**
     * Settings rows by position: 0 opens the code rows, 1 is the code, 2 the question and answer,
     * 3 saves, and 4 changes an existing code.
     */
    private static ViewGroup row(SecurityActivity settings, int index) {
        return (ViewGroup) ((ViewGroup) settings.findViewById(R.id.security_first_layout)).getChildAt(index);
    }

    /**
     * The change-code layout keeps one field at index 0, used for both the old code and the new
     * one.
     */
    private static ViewGroup row(ChangeCodeActivity change, int index) {
        return (ViewGroup) ((ViewGroup) change.findViewById(R.id.page_change_code_password_layout)).getChildAt(index);
    }

    /**
     * setText replaces what the field held, so a retyped field never keeps a refused value.
     */
    private static void type(ViewGroup row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The popup on screen shows {@code message}; it is then closed with its button. */
    private void assertPopup(String message) {
        // Only the latest dialog is checked, so a popup left open could hide a missing new one.
        // Closing it here ties each check to its own input.
        Dialog popup = latestDialog();
        assertTrue("a popup", popup != null && popup.isShowing());
        // The message is looked for anywhere in the popup's decor view, so no id of the message
        // view is needed.
        assertFalse(message, texts(popup.getWindow().getDecorView(), message).isEmpty());
        click(popup.findViewById(R.id.dialog_generic_button));
        assertFalse(popup.isShowing());
    }
}
