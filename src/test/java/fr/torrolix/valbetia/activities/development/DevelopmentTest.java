/*
 * Drives a child's development-notes screens end to end. openNotes reaches the list through the
 * profile, and addNote or a row's edit button opens the creation form. fill types the three text
 * fields, and save taps save and brings the list back. Each test then checks both the rows on
 * screen and the notes stored through ValbetiaDOI, which louisNote searches by title. The tests
 * cover adding a note with a picture, editing, mailing and deleting it, the form's picture slots,
 * and the validation that rejects empty fields and bad dates.
 */
package fr.torrolix.valbetia.activities.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.question.ChildPagesTestCase;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.view.InfosItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DevelopmentTest extends ChildPagesTestCase {

    /** Louis's development notes, opened from his profile. */
    private DevelopmentActivity openNotes() {
        // Opens the child at position 1, named Louis, from the two-children home page; the
        // stored-note checks go through louis() for the same child.
        ProfilActivity profil = openChild(twoChildren(), 1, "Louis");
        click(texts(profil.getWindow().getDecorView(), "Development data").get(0));
        return next(profil, DevelopmentActivity.class);
    }

    /** Fills the note form's title, date and comment. */
    private static void fill(DevelopmentCreationActivity form, String title, String date, String comment) {
        // Each field is the first edit box of the first row in its layout. A later call overwrites
        // what an earlier one typed, which lets the validation test retry the same form with new
        // values.
        row(form, R.id.development_creation_title_layout, 0).getFirstEdit().setText(title);
        row(form, R.id.development_creation_date_layout, 0).getFirstEdit().setText(date);
        row(form, R.id.development_creation_comment_layout, 0).getFirstEdit().setText(comment);
    }

    private DevelopmentCreationActivity addNote(DevelopmentActivity notes) {
        click(row(notes, R.id.page_development_add_layout, 0));
        return next(notes, DevelopmentCreationActivity.class);
    }

    private void save(DevelopmentCreationActivity form, DevelopmentActivity notes) {
        // returnTo brings the list screen back after the form closes, so its rows show the saved
        // change before they are read.
        click(form.findViewById(R.id.development_creation_save_button));
        returnTo(form, notes);
    }

    /**
     * Returns the first of Louis's stored notes whose title matches, or null when none does. The
     * tests use null to show that a deletion or a rejected save left nothing stored.
     */
    private static Note louisNote(String title) {
        for (Note note : ValbetiaDOI.getChildNotes(louis())) {
            if (title.equals(note.getTitle())) return note;
        }
        return null;
    }

    @Test
    public void defaultNotesThenANoteAddedWithAPictureEditedSentAndDeleted() throws Exception {
        DevelopmentActivity notes = openNotes();
        ViewGroup content = (ViewGroup) notes.findViewById(R.id.page_development_content_layout);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < content.getChildCount(); i++) {
            titles.add(text(row(notes, R.id.page_development_content_layout, i).getTitleText()));
        }
        // Louis's list starts with three notes although this test added none, and Emma has none.
        // The count of 4 after saving is therefore those three plus the new note.
        assertEquals(3, content.getChildCount());
        assertEquals(new HashSet<String>(List.of("First smile", "First word", "First steps")), titles);
        assertEquals(0, ValbetiaDOI.getChildNotes(emma()).size());

        DevelopmentCreationActivity form = addNote(notes);
        fill(form, "First tooth", "20/01/2022", "Lower front tooth");
        pickFromGallery(form, row(form, R.id.development_creation_media_layout, 0).getMediaAddimg(),
                galleryPng("tooth.png", Color.MAGENTA));
        save(form, notes);
        assertEquals(4, content.getChildCount());
        // The note just saved appears in row 0, where its date, its comment and its first picture
        // slot are checked.
        InfosItemView note = row(notes, R.id.page_development_content_layout, 0);
        assertEquals("First tooth", text(note.getTitleText()));
        assertEquals("20/01/2022", text(note.getSubTitleText()));
        assertEquals("Lower front tooth", text(note.getButtomsecondtext()));
        assertEquals(View.VISIBLE, note.getButtomcontentimg1().getVisibility());
        // Copying getPictures into a list counts it whatever collection type it returns; one
        // picture was picked, so one is stored.
        assertEquals(1, new ArrayList<Object>(louisNote("First tooth").getPictures()).size());

        click(note.getRightFirstBtn());
        form = next(notes, DevelopmentCreationActivity.class);
        // The edit form is refilled from the stored note, date and picture included, before the
        // fields are overwritten.
        assertEquals("20/01/2022", row(form, R.id.development_creation_date_layout, 0).getFirstEdit().getText().toString());
        assertEquals(View.VISIBLE, row(form, R.id.development_creation_media_layout, 0).getButtomcontentimg1().getVisibility());
        fill(form, "First teeth", "22/01/2022", "Two lower front teeth");
        save(form, notes);
        // The count staying at 4 shows that the edit replaced the note rather than adding one, and
        // the picture survives the edit.
        assertEquals(4, ValbetiaDOI.getChildNotes(louis()).size());
        Note edited = louisNote("First teeth");
        assertEquals("22/01/2022", ValbetiaUtils.getTextDate(edited.getDate()));
        assertEquals("Two lower front teeth", edited.getText());
        assertEquals(1, new ArrayList<Object>(edited.getPictures()).size());
        assertEquals("First teeth", text(row(notes, R.id.page_development_content_layout, 0).getTitleText()));

        Intent mail = sentMail(notes);
        assertEquals("Development notes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail body lists every note, both the edited one and a default one, each with Title,
        // Date and Comment labels; the body doubles as the failure message.
        assertTrue(body, body.contains("Title : First teeth") && body.contains("Date : 22/01/2022")
                && body.contains("Comment : Two lower front teeth") && body.contains("Title : First smile"));

        // Deleting takes two taps, the row's second right button and then the dialog's confirm
        // button.
        click(row(notes, R.id.page_development_content_layout, 0).getRightSecondBtn());
        click(latestDialog().findViewById(R.id.dialog_generic_confirm_button));
        assertEquals(3, content.getChildCount());
        assertEquals(null, louisNote("First teeth"));
    }

    @Test
    public void upToFourPicturesAndAPictureRemovedIsNotSaved() throws Exception {
        DevelopmentActivity notes = openNotes();
        DevelopmentCreationActivity form = addNote(notes);
        fill(form, "Crawling", "02/03/2022", "Crawls backwards");
        InfosItemView media = row(form, R.id.development_creation_media_layout, 0);
        java.io.File png = galleryPng("crawl.png", Color.CYAN);
        pickFromGallery(form, media.getMediaAddimg(), png);
        takeWithCamera(form, media.getMediaAddimg());
        pickFromGallery(form, media.getMediaAddimg(), png);
        takeWithCamera(form, media.getMediaAddimg());
        // With four pictures the add button hides and slot 4 shows, so four is the limit.
        assertEquals(View.GONE, media.getMediaAddimg().getVisibility());
        assertEquals(View.VISIBLE, media.getButtomcontentimg4().getVisibility());

        // Removing the first picture brings the add button back and hides slot 4, as the three
        // left fill slots 1 to 3.
        click(media.getButtomcontentimg1().findViewById(R.id.view_media_item_cross));
        assertEquals(View.VISIBLE, media.getMediaAddimg().getVisibility());
        assertEquals(View.GONE, media.getButtomcontentimg4().getVisibility());
        save(form, notes);
        // Three pictures are stored, so the picture removed before the first save was never kept.
        assertEquals(3, new ArrayList<Object>(louisNote("Crawling").getPictures()).size());

        click(row(notes, R.id.page_development_content_layout, 0).getRightFirstBtn());
        form = next(notes, DevelopmentCreationActivity.class);
        media = row(form, R.id.development_creation_media_layout, 0);
        assertEquals(View.VISIBLE, media.getButtomcontentimg3().getVisibility());
        assertEquals(View.GONE, media.getButtomcontentimg4().getVisibility());
        click(media.getButtomcontentimg1().findViewById(R.id.view_media_item_cross));
        // In the edit form a removal reaches the stored note at once: the count is already 2
        // before save is tapped.
        assertEquals(2, new ArrayList<Object>(louisNote("Crawling").getPictures()).size());
        takeWithCamera(form, media.getMediaAddimg());
        takeWithCamera(form, media.getMediaAddimg());
        assertEquals(View.GONE, media.getMediaAddimg().getVisibility());
        save(form, notes);
        assertEquals(4, new ArrayList<Object>(louisNote("Crawling").getPictures()).size());
    }

    @Test
    public void emptyFieldsAndBadDatesGiveThePopupAndSaveNothing() {
        DevelopmentActivity notes = openNotes();
        DevelopmentCreationActivity form = addNote(notes);
        InfosItemView title = row(form, R.id.development_creation_title_layout, 0);
        InfosItemView date = row(form, R.id.development_creation_date_layout, 0);
        InfosItemView comment = row(form, R.id.development_creation_comment_layout, 0);
        fill(form, "", "10/10/2022", "");
        click(form.findViewById(R.id.development_creation_save_button));
        assertMissingDataPopup();
        assertEquals(Color.RED, title.getCentertext().getCurrentTextColor());
        assertEquals(Color.RED, comment.getCentertext().getCurrentTextColor());
        assertTrue(date.getCentertext().getCurrentTextColor() != Color.RED);

        // 366 days in milliseconds is 366 × 24 × 3600 × 1000 = 31,622,400,000, more than an int
        // holds. The 366L literal keeps the product in long, giving a date a year or more ahead in
        // the form's dd/MM/yyyy pattern.
        String nextYear = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 366L * 24 * 3600 * 1000));
        // Each rejected date must turn the date label red while the valid title stays uncoloured.
        for (String bad : new String[] {"31/13/2022", "01/01/2021", nextYear}) {
            fill(form, "Walks", bad, "Alone");
            click(form.findViewById(R.id.development_creation_save_button));
            assertMissingDataPopup();
            assertEquals(bad, Color.RED, date.getCentertext().getCurrentTextColor());
            assertTrue(title.getCentertext().getCurrentTextColor() != Color.RED);
        }
        // After every rejected save the form is still open and no note titled Walks was stored.
        assertFalse(form.isFinishing());
        assertEquals(null, louisNote("Walks"));
    }
}
