/*
 * Starts the app under Robolectric, then checks through the static ValbetiaDOI calls that the
 * seeded database is in place and that a child's records go in and come back. The two tests share
 * state only through statics: the helper in ValbetiaApplication.dbhelper and the one held by
 * OpenHelperManager. The @After method closes the first and clears the second after every test, so
 * each test's app opens its own helper rather than one already closed. The first test only reads
 * seeded rows; the second writes a child before anything that points at it, then reads each record
 * back from a fresh lookup by id.
 */
package fr.torrolix.valbetia.doi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.valbetia.fr.mommysbook.rsa.ValbetiaRSAApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.ContactsImport;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.VaccineImport;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A first start of the app copies the database asset, upgrades it and seeds it; the data of a
 * child then goes in and comes back through ValbetiaDOI.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSeedTest {

    /** The helper is kept in statics, which outlive one test's app. */
    @After
    public void closeDatabase() {
        // The null check lets cleanup still run when a test failed before any helper was made.
        if (ValbetiaApplication.dbhelper != null) ValbetiaApplication.dbhelper.close();
        // Clearing the manager's helper keeps the next test's app from being handed the helper
        // just closed.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void firstStartCopiesAndSeedsTheDatabase() {
        // The cast throws ClassCastException unless the manifest's application class is
        // ValbetiaRSAApps.
        ValbetiaRSAApps app = (ValbetiaRSAApps) RuntimeEnvironment.getApplication();
        // The file is checked before any ValbetiaDOI call, so it must already exist once the app
        // has started.
        assertTrue("asset copied", app.getDatabasePath(ValbetiaStatic.getDatabaseName()).exists());

        List<VaccineImport> schedule = ValbetiaDOI.getOrderedListVaccineImport();
        // The schedule comes back ordered: 50 rows, BCG first and an optional entry last.
        assertEquals(50, schedule.size());
        assertEquals("BCG", schedule.get(0).getName());
        assertTrue("influenza is optional", schedule.get(schedule.size() - 1).isOptional());
        // getVersion reads SQLite's user_version, so 4 shows the upgrades ran up to that version.
        assertEquals(4, ValbetiaApplication.dbhelper.getReadableDatabase().getVersion());

        List<ContactsImport> contacts = ValbetiaDOI.getImportedContacts();
        // Sorting first makes the indexes 0 and 3 below independent of the order the query
        // returns; it compiles only because ContactsImport is Comparable.
        Collections.sort(contacts);
        assertEquals(6, contacts.size());
        assertEquals("National Emergency Response", contacts.get(0).getName());
        assertEquals("0800 123 321", contacts.get(3).getPhone_number());

        // Both ends of the age range are included, one row per month: 0 to 24 gives 24 - 0 + 1 =
        // 25, 60 to 120 gives 61, and 120 to 228 gives 109. The type and gender keys are passed
        // exactly as written here.
        assertEquals(25, ValbetiaDOI.getStandardHeightAndWeight(0, 24, "WEIGTH", "BOY").size());
        assertEquals(61, ValbetiaDOI.getStandardHeightAndWeight(60, 120, "WEIGTH", "GIRL").size());
        assertEquals(109, ValbetiaDOI.getStandardHeightAndWeight(120, 228, "HEIGTH", "GIRL").size());
        // WHO standard at birth, boys: median 3.3 kg, median length 49.9 cm
        assertEquals(3.35f, ValbetiaDOI.getStandardHeightAndWeight(0, 0, "WEIGTH", "BOY").get(0).getValue_avg(), 0.01f);
        // A range of 0 to 0 returns the birth row alone, hence get(0); the 0.01 tolerance absorbs
        // float rounding.
        assertEquals(49.88f, ValbetiaDOI.getStandardHeightAndWeight(0, 0, "HEIGTH", "BOY").get(0).getValue_avg(), 0.01f);
        // The BMI lookup takes "F" and "M", not the "BOY" and "GIRL" of the height and weight
        // lookup.
        assertNotNull(ValbetiaDOI.getStandardBMI("F", 12));
        // ages past the table take its last row, 228 months
        assertEquals(228, ValbetiaDOI.getStandardBMI("M", 300).getAge_month());
    }

    @Test
    public void childDataIsWrittenAndReadBack() {
        // Fixed millisecond values make the Date equality checks after the round trip exact.
        Date day = new Date(1700000000000L);
        Child child = new Child();
        child.setFirstName("Ann");
        child.setGender(ValbetiaStatic.getF());
        child.setBirthDate(new Date(1650000000000L));
        // The child is added first because every record below is linked to it; the test then reads
        // getCid() from this same object, so the insert is expected to set the id on it.
        ValbetiaDOI.addChild(child);

        WeightAndHeight measure = new WeightAndHeight();
        measure.setDate(day);
        measure.setWeight(10.5f);
        measure.setHeight(80f);
        ValbetiaDOI.addWeightAndHeight(measure, child);

        Question question = new Question();
        question.setQuestion("Fever?");
        question.setDate(day);
        QuestionMedias picture = new QuestionMedias();
        picture.setPath("file:///cache/1.png");
        // The question is stored with a one-item media list, which the read-back at the end
        // counts.
        ValbetiaDOI.addQuestion(question, Collections.singletonList(picture), child);

        Note note = new Note();
        note.setTitle("First steps");
        note.setDate(day);
        // Passing null instead of a media list is accepted here.
        ValbetiaDOI.addNote(note, null, child);

        // The 5 given to the constructor is the same value the last lookup filters on.
        DiseaseSurgeryAndTraitement disease = new DiseaseSurgeryAndTraitement(5);
        disease.setName("Flu");
        disease.setDate(day);
        ValbetiaDOI.addDiseaseAndTraitement(disease, child);

        // Reloading by id makes every check below run against stored rows rather than the objects
        // built above.
        Child stored = ValbetiaDOI.getChild(child.getCid());
        List<WeightAndHeight> measures = ValbetiaDOI.getChildWeightAndHeight(stored);
        assertEquals(1, measures.size());
        assertEquals(10.5f, measures.get(0).getWeight(), 0f);
        assertEquals(day, measures.get(0).getDate());
        // The measure's child comes back with its first name, so the link to the child is resolved
        // on reading.
        assertEquals("Ann", measures.get(0).getChild().getFirstName());

        List<Question> questions = ValbetiaDOI.getValidQuestionListByChild(stored, false);
        assertEquals(1, questions.size());
        assertEquals("Fever?", questions.get(0).getQuestion());
        assertEquals(day, questions.get(0).getDate());
        // The single picture added with the question is read back as its one media.
        assertEquals(1, questions.get(0).getMedias().size());

        assertEquals("First steps", ValbetiaDOI.getChildNotes(stored).get(0).getTitle());
        // The disease is found by the child's id and the same value 5 it was created with.
        assertEquals("Flu", ValbetiaDOI.getListDiseaseIndicated(stored.getCid(), 5).get(0).getName());
    }
}
