/*
 * Checks three of the library's helpers from inside a running app. The cache test follows one key
 * through four states: fresh, expired while online, expired while offline, and a new cache
 * instance while offline. This shows that put also writes a copy to the cache directory and that
 * get falls back on it only when no network is active. The hash test checks known MD5, SHA-1 and
 * Base64 SHA-1 digests and the device uid scheme. The picture test decodes, scales and crops a
 * 400x200 PNG and checks the resulting sizes.
 */
package fr.torrolix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The cache, the hashes and the picture helpers of the library, called from the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest extends AppTestCase {

    @Test
    public void cacheKeepsAReadForItsTimeAndFallsBackToTheSavedCopyOffline() throws Exception {
        HomeActivity home = launchAndAccept();
        Cache<String> cache = new Cache<String>();
        // put keeps the value in memory and also writes a file named f, then the MD5 of the key,
        // then .save, which the next check looks for.
        cache.put(home, "feeds_valbetia", "three posts");
        assertEquals("three posts", cache.get(home, "feeds_valbetia", Cache.TIME_MINUTE));
        assertTrue(new File(home.getCacheDir(), "f" + SecurityUtils.getMD5("feeds_valbetia") + ".save").isFile());
        // Sleeping 5 ms makes the entry older than the 1 ms limit used next.
        Thread.sleep(5);
        // expired while online: read it again
        assertNull(cache.get(home, "feeds_valbetia", 1));
        // With no active network the cache treats the device as offline.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // expired while offline: the copy saved in the cache dir
        assertEquals("three posts", cache.get(home, "feeds_valbetia", 1));
        // after a restart, offline: the saved copy too
        assertEquals("three posts", new Cache<String>().get(home, "feeds_valbetia", 1));
        // A key that was never put has neither a memory entry nor a file, so the result is null
        // even offline.
        assertNull(cache.get(home, "never_read", 1));
    }

    @Test
    public void hashesAndDeviceUid() {
        HomeActivity home = launchAndAccept();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.getMD5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SecurityUtils.getSHA1("abc"));
        // The Base64 form ends with a newline, so the expected value includes one.
        assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=\n", SecurityUtils.getSHA1Base64("abc"));
        assertNull(SecurityUtils.getSHA1(null));

        TelephonyManager telephony = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(null);
        assertEquals("", SecurityUtils.getUID(home));
        shadowOf(telephony).setDeviceId("356938035643809");
        String sha1 = SecurityUtils.getSHA1("356938035643809");
        // For a device id d the uid is a_, then SHA-1 of d, then an underscore, then SHA-1 of that
        // a_ prefix followed by KEY_ADD; a null device id gives an empty string instead.
        assertEquals("a_" + sha1 + "_" + SecurityUtils.getSHA1("a_" + sha1 + SecurityUtils.KEY_ADD), SecurityUtils.getUID(home));
    }

    @Test
    public void picturesShrinkCutResizeAndShow() throws Exception {
        HomeActivity home = launchAndAccept();
        File photo = new File(home.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Bitmap sampled = PictureUtils.shrinkBitmap(photo, 100, 100);
        // Shrinking 400x200 into a 100 by 100 box keeps the 2:1 ratio, so the width limits and the
        // result is 100x50.
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());
        Bitmap fitted = PictureUtils.shrinkBitmap(photo, 100, 100, true);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        Bitmap cut = PictureUtils.cutBitmap(photo, 60, 60);
        assertEquals(60, cut.getWidth());
        assertEquals(60, cut.getHeight());
        Bitmap filled = PictureUtils.resizeBitmap(photo, 100, 100);
        // resizeBitmap fills the box instead: the height must reach 100, so 400x200 scales to
        // 200x100.
        assertEquals(200, filled.getWidth());
        assertEquals(100, filled.getHeight());
        assertEquals(200, PictureUtils.cropBitmap(bitmap, 0, 0).getWidth());
        assertEquals(-1, PictureUtils.getPictureOrientation(photo.getAbsolutePath()));
        File copy = PictureUtils.bitmaptoFile(bitmap, home.getCacheDir());
        assertTrue(copy.getName().endsWith(".png") && copy.length() > 0);

        ImageView view = new ImageView(home);
        assertTrue(PictureUtils.setImage(home, view, "photo.png"));
        File broken = new File(home.getFilesDir(), "broken.png");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // a file that is no picture is not shown, and deleted
        assertFalse(PictureUtils.setImage(view, broken, 100, 100));
        assertFalse(broken.exists());
    }
}
