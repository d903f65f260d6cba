/*
 * Builds a two-child fixture and turns everything the app stores into comparable text, for tests
 * that start from Settings. twoChildrenWithData first drives the app's own creation screens
 * through createChild, addDisease and addContact. It then writes blood type, social security
 * number, notes, questions and a vaccine through ValbetiaDOI. describe flattens every child and
 * contact into sorted lines, and bytes reduces each picture to its size and hash. changeTheData
 * alters the store, and assertHomeShowsEmmaAndLouis checks the carousel through each child's
 * profile screen.
 */
package fr.torrolix.valbetia.activities.securities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.HomeActivity;
import fr.torrolix.valbetia.activities.contacts.ContactsActivity;
import fr.torrolix.valbetia.activities.contacts.ContactsCreationActivity;
import fr.torrolix.valbetia.activities.medical.MedicalActivity;
import fr.torrolix.valbetia.activities.medical.MedicalCreationActivity;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationFirstActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationForthActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationThirdActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.CarouselView;
import fr.torrolix.valbetia.view.InfosItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The export and import tests start from Settings with two children holding data of every kind;
 * this makes them and tells the data that the app holds, to compare it before an export and after
 * its import.
 */
public abstract class ExportTestCase extends AppTestCase {

    /** Settings, from the home page's menu. */
    protected SecurityActivity openSettings(HomeActivity home) {
        // Clicking the menu item on the shadow starts the Settings screen, and next hands back
        // that SecurityActivity for the test to drive.
        shadowOf(home).clickMenuItem(R.id.menu_setting);
        return next(home, SecurityActivity.class);
    }

    /** The Dropbox (0) or mail (1) button of the export (security_second_layout) or import part. */
    protected static View button(SecurityActivity settings, int part, int which) {
        // part is a layout id that row looks inside, not an index; row 1 of that layout holds the
        // two centered buttons.
        InfosItemView buttons = row(settings, part, 1);
        // Any value of which other than 0 gives the second (mail) button.
        return which == 0 ? buttons.getCenterFirstBtn() : buttons.getCenterSecondBtn();
    }

    /**
     * Another device, or the data changed since the export: the first child is gone with every
     * picture of the app, the contacts too, and a new child is there.
     */
    protected static void changeTheData() {
        // Removes whichever child getListChild lists first; an empty store would throw here.
        ValbetiaDOI.deleteChildById(ValbetiaDOI.getListChild().get(0).getCid());
        ValbetiaDOI.cleanAllContacts();
        // Deleting every PNG in the cache removes the files that picture() and the camera step
        // left, so describe reports "missing" for any picture path that an import does not write
        // back; assertTrue fails the test if a file cannot be deleted.
        for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles())
            if (file.getName().endsWith(".png")) assertTrue(file.delete());
        // Zoe is a child the fixture never has, so a carousel or describe that still shows her
        // means the imported data did not replace the changed data.
        Child zoe = ValbetiaDOI.createChild();
        zoe.setFirstName("Zoe");
        zoe.setGender("F");
        zoe.setBirthDate(ValbetiaUtils.getExportDateFormat("03/03/2019 00:00"));
        ValbetiaDOI.addChild(zoe);
    }

    /** The home page shows the two children of the fixture, and them only, on its carousel. */
    protected void assertHomeShowsEmmaAndLouis(HomeActivity home) {
        CarouselView carousel = (CarouselView) home.findViewById(R.id.home_childs_caroussel);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // Two children plus the add card make 3.
        assertEquals(3, carousel.getChildCount());   // and the card that adds a child
        List<String> shown = new ArrayList<String>();
        // Only the first two carousel positions are opened, one profile each.
        for (int i = 0; i < 2; i++) {
            carousel.performItemClick(null, i, 0);
            idle();
            ProfilActivity profil = next(home, ProfilActivity.class);
            // Zoe is searched too, so a profile that shows her, or shows two names, makes the list
            // differ from the expected pair.
            for (String name : new String[] {"Emma", "Louis", "Zoe"})
                if (!texts(profil.getWindow().getDecorView(), name).isEmpty()) shown.add(name);
            profil.finish();
        }
        // Sorting makes the check independent of the carousel order.
        Collections.sort(shown);
        assertEquals(Arrays.asList("Emma", "Louis"), shown);
    }

    // ---- the data

    /**
     * Two children made through the app's screens with a picture, a first measure and a disease each,
     * a personal contact, and (through ValbetiaDOI, their screens being another helper's) a blood
     * type and social security number, notes and questions with a picture, and the vaccine
     * calendar with one vaccine done.
     */
    protected HomeActivity twoChildrenWithData() throws IOException {
        HomeActivity home = launchAndAccept();
        // createChild ends on a newly started home page, so home is replaced and every later step
        // works from the newest one.
        home = createChild(home, "Emma", "F", "01/02/2020", "01/03/2020", "4.5", "55");
        home = createChild(home, "Louis", "M", "15/06/2021", "20/07/2021", "5.1", "58");
        // 0 and 1 are carousel positions, so which child gets which disease follows the carousel
        // order.
        addDisease(home, 0, "10/03/2022", "Chickenpox", "Calamine lotion");
        addDisease(home, 1, "02/01/2023", "Flu", "Rest");
        addContact(home, "Granny", "0123 456 789");
        // n is 1 then 2 and goes into every value written below, so the two children's data never
        // look alike and a swap between them changes describe.
        int n = 0;
        // The loop walks a copy, so it does not depend on the store's own list while children,
        // notes and questions are written back.
        for (Child child : new ArrayList<Child>(ValbetiaDOI.getListChild())) {
            n++;
            child.setBloodType(n == 1 ? " A+ " : " O- ");
            child.setSocialSecurityNumber("2 20 02 75 123 45" + n);
            ValbetiaDOI.updateChild(child);
            Note note = new Note();
            note.setTitle("First steps " + n);
            note.setText("Walked " + n + " steps");
            note.setDate(ValbetiaUtils.getExportDateFormat("05/05/2023 10:00"));
            NoteMedias noteMedia = new NoteMedias();
            noteMedia.setPath(picture("note" + n, Color.GREEN));
            ValbetiaDOI.addNote(note, new ArrayList<NoteMedias>(Arrays.asList(noteMedia)), child);

            Question question = new Question();
            question.setQuestion("Is this rash normal " + n + "?");
            question.setAnswer("Yes");
            // The first child's question is valid and the second's is not, so describe covers both
            // values of the flag.
            question.setValid(n == 1);
            question.setDate(ValbetiaUtils.getExportDateFormat("06/06/2023 11:30"));
            QuestionMedias questionMedia = new QuestionMedias();
            questionMedia.setPath(picture("question" + n, Color.RED));
            ValbetiaDOI.addQuestion(question, new ArrayList<QuestionMedias>(Arrays.asList(questionMedia)), child);

            // Marks the first entry of the synchronized calendar as given, with a date, and writes
            // it back.
            List<VaccineChild> vaccines = ValbetiaDOI.synchronizeVaccinesList(child);
            VaccineChild done = vaccines.get(0);
            done.setValid(true);
            done.setDate(ValbetiaUtils.getExportDateFormat("01/04/2022 09:15"));
            ValbetiaDOI.updateVaccineChild(done);
        }
        return home;
    }

    /** A picture as the app keeps them: a PNG in the cache, named by a file Uri. */
    private String picture(String name, int color) throws IOException {
        // An 8x8 bitmap in one colour; notes are green and questions red, so the note pictures of
        // the two children have equal bytes and are told apart in describe only by the rest of
        // their line.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // bytes() turns this file Uri back into a path with Uri.parse(...).getPath().
        return Uri.fromFile(file).toString();
    }

    /** Adds a child from the home page with a picture from the camera and a first measure. */
    private HomeActivity createChild(HomeActivity home, String name, String gender, String birth,
            String measured, String weight, String height) {
        ProfilCreationFirstActivity first = startChildCreation(home, name, gender, birth);
        // Row 3 of the child layout opens the picture dialog, whose camera button starts a camera
        // intent.
        click(row(first, R.id.profil_creation_child_layout, 3).getCenterFirstBtn());
        click(latestDialog().findViewById(R.id.dialog_button_camera));
        // The started camera intent is answered with a bitmap in the "data" extra; the colour
        // follows the gender, so Emma's and Louis's pictures differ in bytes.
        Intent camera = shadowOf(first).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(gender.equals("M") ? Color.BLUE : Color.MAGENTA);
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // idle lets the activity handle the result before the form is saved.
        idle();
        click(first.findViewById(R.id.profil_creation_first_savebtn));

        ProfilCreationThirdActivity third = next(first, ProfilCreationThirdActivity.class);
        // Rows 0, 1 and 2 of the measure layout take the date, weight and height.
        row(third, R.id.profil_creation_mesure_layout, 0).getFirstEdit().setText(measured);
        row(third, R.id.profil_creation_mesure_layout, 1).getFirstEdit().setText(weight);
        row(third, R.id.profil_creation_mesure_layout, 2).getFirstEdit().setText(height);
        click(third.findViewById(R.id.profil_creation_third_savebtn));
        ProfilCreationForthActivity forth = next(third, ProfilCreationForthActivity.class);
        // The fourth step is skipped, which ends the creation on a new home page.
        click(forth.findViewById(R.id.profil_creation_fourth_skipbtn));
        HomeActivity newHome = next(forth, HomeActivity.class);
        // The three creation screens are closed in the reverse order of their opening, back to the
        // home page that started them.
        back(forth, third);
        back(third, first);
        back(first, home);
        return newHome;
    }

    /** A disease of the child at {@code index} on the home carousel, through its medical history. */
    private void addDisease(HomeActivity home, int index, String date, String name, String treatment) {
        ProfilActivity profil = openChild(home, index);
        // Opens the medical history through the first view whose text is that label.
        click(texts(profil.getWindow().getDecorView(), "Diseases and surgeries").get(0));
        MedicalActivity medical = next(profil, MedicalActivity.class);
        // Row 0 of the add layout opens the disease form.
        click(row(medical, R.id.page_medical_add_layout, 0));
        MedicalCreationActivity form = next(medical, MedicalCreationActivity.class);
        row(form, R.id.page_medical_creation_date, 0).getFirstEdit().setText(date);
        row(form, R.id.page_medical_creation_disease_surgeries, 0).getFirstEdit().setText(name);
        row(form, R.id.page_medical_creation_treatment, 0).getFirstEdit().setText(treatment);
        click(form.findViewById(R.id.page_medical_creation_save_button));
        back(form, medical);
        medical.finish();
        profil.finish();
    }

    /** A personal contact, from the header's contact button. */
    private void addContact(HomeActivity home, String name, String number) {
        click(home.findViewById(R.id.header_button_contact));
        ContactsActivity contacts = next(home, ContactsActivity.class);
        // The second tab lists the personal contacts, and its row 0 opens the creation form.
        click(contacts.findViewById(R.id.page_contact_secondtab));
        click(row(contacts, R.id.page_contact_content_personnal, 0));
        ContactsCreationActivity form = next(contacts, ContactsCreationActivity.class);
        row(form, R.id.page_contacts_creation_content, 0).getFirstEdit().setText(name);
        row(form, R.id.page_contacts_creation_content, 1).getFirstEdit().setText(number);
        click(form.findViewById(R.id.page_contacts_creation_save_button));
        back(form, contacts);
        contacts.finish();
    }

    /** Everything the app holds of the children and the personal contacts, pictures by content. */
    protected static String describe() throws IOException {
        // One line per stored item: a child with no measure, disease, note picture, question
        // picture or vaccine adds no line at all.
        List<String> lines = new ArrayList<String>();
        for (Child child : ValbetiaDOI.getListChild()) {
            // c repeats the child's identity, with its picture reduced by bytes, at the start of
            // each of its lines, so after sorting every line still tells whose data it is.
            String c = child.getFirstName() + " " + child.getGender() + " " + ValbetiaUtils.formatExportDate(child.getBirthDate())
                    + " blood" + child.getBloodType() + "number " + child.getSocialSecurityNumber() + " picture " + bytes(child.getPicture());
            for (WeightAndHeight wh : child.getListWHorderByDate())
                lines.add(c + " | measure " + ValbetiaUtils.formatExportDate(wh.getDate()) + " " + wh.getWeight() + " " + wh.getHeight());
            for (DiseaseSurgeryAndTraitement d : child.getListAll())
                lines.add(c + " | disease " + d.getType() + " " + d.getName() + " " + d.getTreatment() + " " + ValbetiaUtils.formatExportDate(d.getDate()));
            for (Note note : child.getListNotes())
                for (NoteMedias m : note.getPictures())
                    lines.add(c + " | note " + note.getTitle() + " " + note.getText() + " " + ValbetiaUtils.formatExportDate(note.getDate()) + " picture " + bytes(m.getPath()));
            for (Question q : child.getListQuestion())
                for (QuestionMedias m : q.getMedias())
                    lines.add(c + " | question " + q.getQuestion() + " " + q.getAnswer() + " " + q.isValid() + " " + ValbetiaUtils.formatExportDate(q.getDate()) + " picture " + bytes(m.getPath()));
            for (VaccineChild v : child.getListVaccines())
                lines.add(c + " | vaccine " + v.getVid() + "/" + v.getForeign_vid() + " " + v.getDisease() + " " + v.getAge_string() + " " + v.getDate_offset()
                        + " valid " + v.isValid() + " optional " + v.isOptional() + " required " + v.isRequired() + " " + ValbetiaUtils.formatExportDate(v.getDate()));
        }
        // Contacts are listed apart from the children, one line each.
        for (Contacts contact : ValbetiaDOI.getListContacts())
            lines.add("contact " + contact.getName() + " " + contact.getNumber());
        // Sorting removes any dependence on the order of the store; an empty store gives an empty
        // string.
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    /**
     * Gives "none" for a null path, "missing" for a file that is no longer there, else the byte
     * count and the content hash joined by "#", so equal pictures compare equal whatever their
     * file name.
     */
    private static String bytes(String uri) throws IOException {
        if (uri == null) return "none";
        if (!new File(Uri.parse(uri).getPath()).exists()) return "missing";
        byte[] data = Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        return data.length + "#" + Arrays.hashCode(data);
    }
}
