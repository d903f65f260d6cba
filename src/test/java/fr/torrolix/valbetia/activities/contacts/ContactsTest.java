/*
 * Covers the contacts screen, opened from the home header once two children exist. It checks the
 * six imported numbers, the personal list with its add row, calls, edits, the mail export and
 * deletes. Personal contacts are saved through ContactsCreationActivity and read back through
 * ValbetiaDOI, so the tests check both the rows on screen and the stored list. returnTo replays a
 * full pause-to-resume cycle on the contacts screen after a form closes, so its rows show what the
 * form saved.
 */
package fr.torrolix.valbetia.activities.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.List;

public class ContactsTest extends AppTestCase {

    /** Two children, then the header's contact button on the home page. */
    private ContactsActivity openContacts() {
        return openContacts(launchAndAccept());
    }

    private ContactsActivity openContacts(HomeActivity accepted) {
        // Both children are created before the header contact button is pressed; each createChild
        // returns the home screen used for the next step.
        HomeActivity home = createChild(accepted, "Emma", "F", "01/02/2020");
        home = createChild(home, "Louis", "M", "15/06/2021");
        click(home.findViewById(R.id.header_button_contact));
        return next(home, ContactsActivity.class);
    }

    /** The form closed: its result goes back and the contacts screen shows again. */
    private void returnTo(Activity form, Activity screen) {
        back(form, screen);
        // Pause, stop, restart, start and resume run in the order Android uses when a covered
        // screen comes back; idle then lets any posted work finish.
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        in.callActivityOnResume(screen);
        idle();
    }

    private ContactsCreationActivity save(Activity from, String name, String number) {
        ContactsCreationActivity form = next(from, ContactsCreationActivity.class);
        // In the creation form, row 0 is the name field and row 1 is the number field.
        row(form, R.id.page_contacts_creation_content, 0).getFirstEdit().setText(name);
        row(form, R.id.page_contacts_creation_content, 1).getFirstEdit().setText(number);
        click(form.findViewById(R.id.page_contacts_creation_save_button));
        return form;
    }

    private static String title(InfosItemView item) {
        return item.getTitleText().getText().toString();
    }

    private String calledNumber(Activity screen) {
        // A call is an ACTION_CALL intent, and the scheme-specific part of its data Uri is the
        // number, kept exactly as typed.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void importedCallPersonalAddCallEditDeleteAndMail() {
        ContactsActivity contacts = openContacts();
        View firsttab = contacts.findViewById(R.id.page_contact_firsttab);
        View secondtab = contacts.findViewById(R.id.page_contact_secondtab);
        ViewGroup imported = (ViewGroup) contacts.findViewById(R.id.page_contact_content_contacts);
        ViewGroup personal = (ViewGroup) contacts.findViewById(R.id.page_contact_content_personnal);
        assertTrue(firsttab.isSelected());
        // There are six imported contacts, with the first and last titles fixing their order.
        // Tapping a row's subtitle calls its number.
        assertEquals(6, imported.getChildCount());
        assertEquals("National Emergency Response", title(row(contacts, R.id.page_contact_content_contacts, 0)));
        assertEquals("Water", title(row(contacts, R.id.page_contact_content_contacts, 5)));
        click(row(contacts, R.id.page_contact_content_contacts, 1).getSubTitleText());
        assertEquals("10177", calledNumber(contacts));

        click(secondtab);
        assertTrue(secondtab.isSelected());
        assertFalse(firsttab.isSelected());
        assertEquals(View.GONE, imported.getVisibility());
        assertEquals(View.VISIBLE, personal.getVisibility());
        // The personal list starts with one row, the add row at index 0, which opens the creation
        // form.
        assertEquals(1, personal.getChildCount());
        click(row(contacts, R.id.page_contact_content_personnal, 0));
        returnTo(save(contacts, "Granny", "0123 456 789"), contacts);
        // A new personal contact appears after the add row, at index 1.
        InfosItemView granny = row(contacts, R.id.page_contact_content_personnal, 1);
        assertEquals("Granny", title(granny));
        click(granny.getSubTitleText());
        assertEquals("0123 456 789", calledNumber(contacts));

        // The right first button edits the contact: the form opens with the name filled in, and
        // only the number is changed.
        click(granny.getRightFirstBtn());
        ContactsCreationActivity form = next(contacts, ContactsCreationActivity.class);
        assertEquals("Granny", row(form, R.id.page_contacts_creation_content, 0).getFirstEdit().getText().toString());
        row(form, R.id.page_contacts_creation_content, 1).getFirstEdit().setText("0987 654 321");
        click(form.findViewById(R.id.page_contacts_creation_save_button));
        returnTo(form, contacts);
        List<Contacts> saved = ValbetiaDOI.getListContacts();
        // The edit replaced the stored contact instead of adding a second one.
        assertEquals(1, saved.size());
        assertEquals("0987 654 321", saved.get(0).getNumber());

        click(contacts.findViewById(R.id.page_contact_firstbtn));
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; its text
        // lists the personal contacts.
        Intent mail = shadowOf(contacts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My contacts", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Granny"));

        granny = row(contacts, R.id.page_contact_content_personnal, 1);
        click(granny.getRightSecondBtn());
        // The right second button deletes only after the dialog's confirm button. Cancel leaves
        // the stored list as it was.
        click(latestDialog().findViewById(R.id.dialog_generic_cancel_button));
        assertEquals(1, ValbetiaDOI.getListContacts().size());
        click(granny.getRightSecondBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_confirm_button));
        assertEquals(0, ValbetiaDOI.getListContacts().size());
        // Once the contact is deleted, only the add row is left.
        assertEquals(1, personal.getChildCount());
    }

    @Test
    public void importedContactEditOpensItsNameAndNumberAndSavesAPersonalCopy() {
        ContactsActivity contacts = openContacts();
        // Editing imported row 3 opens a form filled with its name and number. Saving stores a
        // personal copy and leaves the six imported contacts unchanged.
        click(row(contacts, R.id.page_contact_content_contacts, 3).getRightFirstBtn());
        ContactsCreationActivity form = next(contacts, ContactsCreationActivity.class);
        assertEquals("Child Emergency", row(form, R.id.page_contacts_creation_content, 0).getFirstEdit().getText().toString());
        assertEquals("0800 123 321", row(form, R.id.page_contacts_creation_content, 1).getFirstEdit().getText().toString());
        click(form.findViewById(R.id.page_contacts_creation_save_button));
        assertTrue(form.isFinishing());
        assertEquals("Child Emergency", ValbetiaDOI.getListContacts().get(0).getName());
        assertEquals(6, ValbetiaDOI.getImportedContacts().size());
    }

    @Test
    public void emptyNameOrNumberGivesThePopupAndSavesNothing() {
        ContactsActivity contacts = openContacts();
        click(contacts.findViewById(R.id.page_contact_secondtab));
        // An empty name and an empty number are each refused: the form stays open and the popup
        // appears exactly once.
        for (String[] input : new String[][] {{"", "0123"}, {"Granny", ""}}) {
            click(row(contacts, R.id.page_contact_content_personnal, 0));
            ContactsCreationActivity form = save(contacts, input[0], input[1]);
            assertFalse(form.isFinishing());
            assertEquals(1, texts(latestDialog().getWindow().getDecorView(), "Some data are missing or wrong").size());
            // Dismissing the popup keeps it from being counted in the next round.
            latestDialog().dismiss();
        }
        assertEquals(0, ValbetiaDOI.getListContacts().size());
    }

    @Test
    public void contactButtonOpensNothingBeforeLoginNorFromTheContactsPage() {
        // Before the terms are accepted, the header contact button starts nothing. On the contacts
        // screen itself, the same button also starts nothing.
        HomeActivity terms = launch();
        click(terms.findViewById(R.id.header_button_contact));
        assertNull(shadowOf(terms).getNextStartedActivity());
        click(terms.findViewById(R.id.page_avertisement_accept_button));
        ContactsActivity contacts = openContacts(terms);
        click(contacts.findViewById(R.id.header_button_contact));
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }
}
