/*
 * Runs HttpUtils against a LocalServer that answers fixed bodies per path and records every
 * request. getString returns the body and sends a User-Agent made from the app name, version 1.0
 * and Android. postData form-encodes a map of fields. postDatasMultipart sends String values as
 * fields and File values as file parts. storeFile writes the body to a file and returns its
 * content type, and storeFileInCache writes to the cache directory and reuses the file on a second
 * call. On errors, getString returns null and postData returns ""; with no active network,
 * getString sends nothing and shows an alert.
 */
package fr.torrolix.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpUtils over the shared ThreadSafeHttpClient, against a server on this machine: GET,
 * download to a file and to the cache, form and multipart POST.
 */
public class HttpUtilsTest extends AppTestCase {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void getPostAndDownload() throws Exception {
        HomeActivity home = launchAndAccept();
        // answer calls chain; the three-argument-plus-bytes form sets the status, the content type
        // and a binary body.
        server.answer("/news", "{\"title\":\"Flu season\"}")
                .answer("/form", "saved")
                .answer("/curve.png", 200, "image/png", new byte[] {1, 2, 3});

        assertEquals("{\"title\":\"Flu season\"}", HttpUtils.getString(home, server.url("/news")));
        // The User-Agent starts with the app name, "/1.0 (Linux; U; Android ".
        assertTrue(server.requests.get(0).header("User-Agent").startsWith(home.getString(fr.torrolix.valbetia.R.string.app_name) + "/1.0 (Linux; U; Android "));

        Map<String, String> form = new HashMap<String, String>();
        form.put("child", "Tom & Lea");
        assertEquals("saved", HttpUtils.postData(server.url("/form"), form));
        assertEquals("POST", server.requests.get(1).method);
        // Form encoding turns spaces into + and the ampersand into %26, so the value stays a
        // single field.
        assertEquals("child=Tom+%26+Lea", server.requests.get(1).body);

        File note = new File(home.getFilesDir(), "note.txt");
        Files.write(note.toPath(), "fever 38.5".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> parts = new HashMap<String, Object>();
        parts.put("title", "Tom");
        // A File value becomes a file part named after the file, with its content; a String value
        // becomes a plain field.
        parts.put("source", note);
        assertEquals("saved", HttpUtils.postDatasMultipart(server.url("/form"), parts, "UTF-8"));
        String multipart = server.requests.get(2).body;
        assertTrue(multipart.contains("name=\"title\"") && multipart.contains("Tom"));
        assertTrue(multipart.contains("filename=\"note.txt\"") && multipart.contains("fever 38.5"));

        File dest = new File(home.getCacheDir(), "curve-copy.png");
        // storeFile returns the response's content type after writing the body to dest.
        assertEquals("image/png", HttpUtils.storeFile(server.url("/curve.png"), dest));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.toPath()));
        File cached = HttpUtils.storeFileInCache(server.url("/curve.png"), "curve.png");
        // No context is passed; the file is still placed under the app's cache directory with the
        // given name.
        assertEquals(new File(home.getCacheDir(), "curve.png"), cached);
        // Five requests so far: one GET, two POSTs and two downloads. The repeated cache call adds
        // none.
        assertEquals(cached, HttpUtils.storeFileInCache(server.url("/curve.png"), "curve.png"));
        // the second call is answered from the cache
        assertEquals(5, server.requests.size());
    }

    @Test
    public void serverErrorsAndNoNetwork() throws Exception {
        HomeActivity home = launchAndAccept();
        // A path with no answer gives null from getString.
        assertNull(HttpUtils.getString(home, server.url("/missing")));
        // postData gives "" instead of null for the same error.
        assertEquals("", HttpUtils.postData(server.url("/missing"), new HashMap<String, String>()));

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the device is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // getString returns null without sending a request.
        assertNull(HttpUtils.getString(home, server.url("/news")));
        idle();
        // It also shows an alert with the errormsg_connexionreseau text.
        assertEquals(home.getString(R.string.errormsg_connexionreseau), shadowOf((AlertDialog) latestDialog()).getMessage().toString());
        // Only the two requests to /missing reached the server.
        assertEquals(2, server.requests.size());
    }
}
