/*
 * Tests the export of all data by mail from Settings and the import of the resulting .mbsz file
 * when another app opens it. One test checks the zip's entry names and the JSON it carries. Others
 * copy the file to where a mail app would save an attachment and start the screen the manifest
 * picks for a VIEW intent: a whole file replaces the data, while a truncated one leaves it
 * unchanged. A last test checks which files and types the manifest accepts, and that import by
 * mail opens the mail app.
 */
package fr.torrolix.valbetia.activities.securities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * All the data exported by mail from Settings as a .mbsz file, and that file
 * opened with the app, which imports it.
 */
public class ExportImportTest extends ExportTestCase {

    @Test
    public void exportByMailAttachesTheZipOfAllData() throws Exception {
        SecurityActivity settings = openSettings(twoChildrenWithData());
        File zip = exportByMail(settings);

        // Only the .json entries are read into one string, so the data checks below search all
        // children and contacts at once.
        List<String> names = new ArrayList<String>();
        StringBuilder json = new StringBuilder();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
                if (entry.getName().endsWith(".json"))
                    json.append(new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // The file name is "ValbetiaExport-" followed by digits and dashes, with the .mbsz
        // extension.
        assertTrue(zip.getName(), zip.getName().matches("ValbetiaExport-[-0-9]+\\.mbsz"));
        assertTrue(names.toString(), names.containsAll(List.of("Child-0.json", "Child-1.json", "contacts-0.json",
                "note1.png", "note2.png", "question1.png", "question2.png")));
        assertEquals(names.toString(), 9, names.size());   // and the two children's pictures
        // Each value must appear somewhere in the JSON: names, diseases, a measure, notes,
        // questions, a dated entry and a contact.
        for (String data : new String[] {"Emma", "Louis", "Chickenpox", "Flu", "4.5", "First steps 2",
                "Is this rash normal 1?", "BCG", "01/04/2022 09:15", "Granny", "0123 456 789"})
            assertTrue(data, json.toString().contains(data));
        // BCG is no optional vaccine of the schedule: it is exported as required
        assertTrue(json.toString().contains("\"required\":true,\"disease\":\"BCG\""));
    }

    @Test
    public void mbszFileOpenedWithTheAppReplacesTheDataAndShowsHome() throws Exception {
        HomeActivity home = twoChildrenWithData();
        String exported = describe();
        SecurityActivity settings = openSettings(home);
        // The export is copied to the app's external files, where a mail app's saved attachment
        // would be.
        File received = new File(home.getExternalFilesDir(null), "attachment.mbsz");
        Files.copy(exportByMail(settings).toPath(), received.toPath());
        settings.finish();
        changeTheData();
        // The data is first checked to really differ from the export, so the equality after the
        // import proves a restore.
        assertNotEquals(exported, describe());

        // the mail app opens the attachment with the type it was sent with
        SecurityActivity opened = (SecurityActivity) start(viewIntent(Uri.fromFile(received), "valbetia/RSAzip"));
        // The opened screen finishes at once and hands over to a new home page.
        assertTrue(opened.isFinishing());
        HomeActivity shown = next(opened, HomeActivity.class);
        assertEquals(exported, describe());
        assertHomeShowsEmmaAndLouis(shown);
    }

    @Test
    public void aFileCutShortOpenedWithTheAppLeavesTheDataAsItWas() throws Exception {
        HomeActivity home = twoChildrenWithData();
        SecurityActivity settings = openSettings(home);
        byte[] zip = Files.readAllBytes(exportByMail(settings).toPath());
        File received = new File(home.getExternalFilesDir(null), "attachment.mbsz");
        // Only the first half of the zip's bytes is written, so the file is cut short.
        Files.write(received.toPath(), Arrays.copyOf(zip, zip.length / 2));
        settings.finish();
        String kept = describe();

        SecurityActivity opened = (SecurityActivity) start(viewIntent(Uri.fromFile(received), "valbetia/RSAzip"));
        next(opened, HomeActivity.class);
        // The import of the cut file still ends on the home page, and the data stays as it was
        // before the attempt.
        assertEquals(kept, describe());
    }

    @Test
    public void filesOpenTheImportByNameOrTypeAndImportByMailOpensTheMailApp() {
        File folder = new File("/sdcard/Download");
        // A .mbsz file is accepted by name even with a generic type. A .zip with the zip type is
        // not, and a content URI is accepted only by the custom type.
        assertEquals(1, resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder, "data.mbsz")), "application/octet-stream")).size());
        assertEquals(0, resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(folder, "data.zip")), "application/zip")).size());
        assertEquals(1, resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://mail/attachment/7"), "valbetia/RSAzip")).size());

        SecurityActivity settings = openSettings(launchAndAccept());
        // The second row of the import section asks for an import by mail and only opens the mail
        // app's main screen.
        click(button(settings, R.id.security_third_layout, 1));
        Intent mailApp = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, mailApp.getAction());
        assertTrue(mailApp.hasCategory(Intent.CATEGORY_APP_EMAIL));
    }

    /** Export by mail; returns the file attached to the mail, which must exist. */
    private File exportByMail(SecurityActivity settings) {
        // The second row of the export section exports by mail. The file it builds travels as
        // EXTRA_STREAM of a SEND intent inside a chooser.
        click(button(settings, R.id.security_second_layout, 1));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("valbetia/RSAzip", mail.getType());
        assertEquals(settings.getString(R.string.exportmail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream URI's path is the attached file's path on disk.
        File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(zip + " exists", zip.isFile());
        return zip;
    }

    /** The app's screens that the manifest gives for the intent. */
    private static List<ResolveInfo> resolve(Intent view) {
        // Queries with flags 0, returning every activity whose intent filter matches.
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
    }

    /** A VIEW intent as another app sends it, to the screen of the app that the manifest gives. */
    private static Intent viewIntent(Uri data, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(data, type);
        // Exactly one screen must accept the intent. Naming its class makes the intent explicit,
        // so start() launches that screen.
        List<ResolveInfo> found = resolve(view);
        assertEquals(1, found.size());
        return view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }
}
