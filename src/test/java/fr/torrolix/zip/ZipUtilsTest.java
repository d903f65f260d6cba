/*
 * Writes files into the app's files directory, packs them with ZipUtils.compressToZip and unpacks
 * the archive with unZip into a separate directory, comparing the bytes read back. A file in the
 * list that doesn't exist must leave no archive behind. The second test builds an archive by hand
 * whose first entry climbs out of the target with "../" and checks that this entry is skipped
 * while the next one is still extracted, and that a file given as the target directory is refused
 * with IllegalArgumentException.
 */
package fr.torrolix.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ZipUtils packs files into an archive and unpacks it, never outside the target directory.
 */
public class ZipUtilsTest extends AppTestCase {

    @Test
    public void zipsAndUnzipsFiles() throws Exception {
        HomeActivity home = launchAndAccept();
        File dir = home.getFilesDir();
        // write returns its file so it can go straight into the list.
        File notes = write(new File(dir, "notes.json"), "{\"notes\":[]}");
        File photo = write(new File(dir, "photo.jpg"), "jpeg");
        // compressToZip returns the archive's File at the path it was given.
        File zip = ZipUtils.compressToZip(Arrays.asList(notes, photo), new File(dir, "export.zip").getAbsolutePath());
        assertTrue(zip.length() > 0);

        File out = new File(dir, "out");
        // The output directory is made before unZip; whether unZip would create it is not tested.
        out.mkdirs();
        ZipUtils.unZip(home, zip.getAbsolutePath(), out.getAbsolutePath());
        // Contents are compared as UTF-8 text, byte for byte.
        assertEquals("{\"notes\":[]}", new String(Files.readAllBytes(new File(out, "notes.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(out, "photo.jpg").toPath()), StandardCharsets.UTF_8));

        // a file that can't be read leaves no archive that looks whole
        File partial = ZipUtils.compressToZip(Arrays.asList(notes, new File(dir, "gone.jpg"), photo), new File(dir, "partial.zip").getAbsolutePath());
        assertFalse(partial.exists());
    }

    @Test
    public void entriesLeadingOutOfTheTargetAreSkipped() throws Exception {
        HomeActivity home = launchAndAccept();
        File dir = home.getFilesDir();
        File zip = new File(dir, "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Entry names are set directly, so this one resolves to dir/target/../escaped.txt, which
        // is dir/escaped.txt, one level above the target.
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write("x".getBytes(StandardCharsets.UTF_8));
        out.putNextEntry(new ZipEntry("kept.txt"));
        out.write("y".getBytes(StandardCharsets.UTF_8));
        out.close();
        File target = new File(dir, "target");
        target.mkdirs();
        ZipUtils.unZip(home, zip.getAbsolutePath(), target.getAbsolutePath());
        // The check looks at exactly the path the escaping entry would have reached.
        assertFalse(new File(dir, "escaped.txt").exists());
        // Skipping the bad entry doesn't stop the entries after it.
        assertTrue(new File(target, "kept.txt").exists());
        try {
            // The archive file itself is passed as the target; reaching the next line means no
            // exception was thrown, so the test fails.
            ZipUtils.unZip(home, zip.getAbsolutePath(), zip.getAbsolutePath());
            throw new AssertionError("a file is no target directory");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static File write(File file, String text) throws Exception {
        // Files.write creates the file, or truncates it if it exists.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
