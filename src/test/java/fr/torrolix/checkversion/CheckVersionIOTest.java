/*
 * A LocalServer rule answers fixed bodies for chosen paths and records each request.
 * CheckVersionIO, built with an app id and a key, posts a form field named action that holds JSON
 * with appinfo and securityinfo, and parses the JSON reply into a CheckVersionResult. The token
 * sent is the SHA-1 of the user id, the date and the key joined by stars. With no URL or no key
 * nothing is sent and the result is null; a path with no answer gets one request and a null
 * result. The check writes a user id file under /data, which @After removes when /data did not
 * exist before.
 */
package fr.torrolix.checkversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import fr.torrolix.checkversion.object.CheckVersionResult;
import fr.torrolix.io.LocalServer;
import fr.torrolix.utils.SecurityUtils;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.File;

/**
 * The version check posts the app's, device's and security infos to the address its caller
 * gives (here a server on this machine) and parses the reply into a CheckVersionResult.
 */
public class CheckVersionIOTest extends AppTestCase {

    @Rule
    public final LocalServer server = new LocalServer();
    private boolean hadDataDir;

    @Before
    public void startServer() throws Exception {
        hadDataDir = new File("/data").exists();
    }

    /** The id file goes to the app's data dir of a device, /data/data/<package>/user/: not left on this machine. */
    @After
    public void stopServer() {
        if (!hadDataDir) {
            // Walks from the id file up through its parents, deleting each one. Deleting a
            // non-empty directory fails, so the loop stops at the first ancestor that still holds
            // other entries.
            for (File f = new File("/data/data/com.valbetia.fr.mommysbook.rsa/user/uid.save"); f != null; f = f.getParentFile()) {
                if (!f.delete()) break;
            }
        }
    }

    @Test
    public void postsTheCheckAndParsesTheReply() throws Exception {
        HomeActivity home = launchAndAccept();
        // The reply gives returncode as a JSON string, plus securityinfo and actioninfo objects
        // that the result exposes through getters.
        server.answer("/check", "{\"returncode\":\"2\",\"securityinfo\":{\"date\":\"2013-05-02 10:20:30\",\"userid\":\"u\",\"token\":\"t\"},"
                + "\"actioninfo\":{\"message\":\"A new version is out\",\"confirmbttext\":\"Update\","
                + "\"confirmbturl\":\"market://details?id=com.valbetia.fr.mommysbook.rsa\",\"cancelbttext\":\"Later\"}}");

        // The app id and key are fixed per instance; the address is given on each call.
        CheckVersionResult result = new CheckVersionIO("mommysbook", "secret").getCheckVersionResult(home, server.url("/check"));
        assertEquals("2", result.getReturncode());
        assertEquals("t", result.getSecurityinfo().getToken());
        assertEquals("Update", result.getActioninfo().getConfirmbttext());
        assertEquals("A new version is out", result.getActioninfo().getMessage());

        // The request body is form-encoded; prefixing "?" lets Uri.parse read it as a query and
        // decode the action parameter.
        JSONObject action = new JSONObject(Uri.parse("?" + server.requests.get(0).body).getQueryParameter("action"));
        assertEquals("mommysbook", action.getJSONObject("appinfo").getString("appid"));
        assertEquals("1.0", action.getJSONObject("appinfo").getString("appversion"));
        JSONObject security = action.getJSONObject("securityinfo");
        // The user id sent starts with "a_".
        assertTrue(security.getString("userid").startsWith("a_"));
        // The token is the SHA-1 of "*" + userid + "*" + date + "*" + key + "*" in lowercase hex;
        // for example, userid u with key secret hashes "*u*<date>*secret*".
        assertEquals(SecurityUtils.getSHA1("*" + security.getString("userid") + "*" + security.getString("date") + "*secret*").toLowerCase(),
                security.getString("token"));
    }

    @Test
    public void noRequestWithoutAddressOrKeysAndNoResultOnAServerError() {
        HomeActivity home = launchAndAccept();
        // An empty address gives null.
        assertNull(new CheckVersionIO("mommysbook", "secret").getCheckVersionResult(home, ""));
        // A null key gives null too, and neither call reaches the server, as the next line checks.
        assertNull(new CheckVersionIO("mommysbook", null).getCheckVersionResult(home, server.url("/check")));
        assertEquals(0, server.requests.size());
        // A path with no answer is requested once and the result is null.
        assertNull(new CheckVersionIO("mommysbook", "secret").getCheckVersionResult(home, server.url("/missing")));
        assertEquals(1, server.requests.size());
    }
}
