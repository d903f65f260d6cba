/*
 * Checks the registration URL that TorrolixBackOfficePushIO builds and the reply parsing of
 * PushJSonParser. The URL keeps the command parameter it was given and adds JSON-encoded query
 * parameters for the app, the notification token, a security block and the terminal. The test
 * recomputes the security token from the user id, the block's own date and the secret to show how
 * it is derived. An empty registration id, or an empty secret, makes register or unRegister return
 * null.
 */
package fr.torrolix.io.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;

import fr.torrolix.io.push.object.PushInfo;
import fr.torrolix.io.push.object.PushJSonParser;
import fr.torrolix.utils.SecurityUtils;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

/**
 * The push registration client builds its request and its parser reads the reply into
 * PushInfo, NotifSubscr, NotifInfo, SecurityInfo and RetourCode (the back office's fixed host is
 * never called).
 */
public class PushRegistrationTest extends AppTestCase {

    @Test
    public void buildsTheRegistrationAndParsesTheReply() throws Exception {
        HomeActivity home = launchAndAccept();
        TorrolixBackOfficePushIO push = new TorrolixBackOfficePushIO("mommysbook", "secret");
        Uri url = Uri.parse(push.constructPushRegitrationURL(home, "http://127.0.0.1/serv/AppNotification?com=regu", "REG-1", "user-1"));
        assertEquals("regu", url.getQueryParameter("com"));
        JSONObject app = new JSONObject(url.getQueryParameter("appinfo"));
        assertEquals("mommysbook", app.getString("appid"));
        assertEquals("1.0", app.getString("appversion"));
        assertEquals("REG-1", new JSONObject(url.getQueryParameter("notifinfo")).getString("token"));
        JSONObject security = new JSONObject(url.getQueryParameter("securityinfo"));
        // The token is the lowercase hex SHA-1 of the user id, the date and the secret, each
        // wrapped in asterisks; for this user the hashed text is *user-1*, then the date, then
        // *secret*.
        assertEquals(SecurityUtils.getSHA1("*user-1*" + security.getString("date") + "*secret*").toLowerCase(), security.getString("token"));
        assertEquals("android", new JSONObject(url.getQueryParameter("terminalinfo")).getString("os"));

        PushInfo reply = new PushJSonParser().parsePushInfo("{\"notifsubscr\":{"
                + "\"securityinfo\":{\"date\":\"2013-05-02 10:20:30\",\"userid\":\"user-1\",\"token\":\"abc\"},"
                + "\"notifinfo\":{\"token\":\"REG-1\"},\"returncode\":{\"code\":\"0\",\"message\":\"registered\"}}}");
        assertEquals("registered", reply.getNotifsubscr().getReturncode().getMessage());
        assertEquals("REG-1", reply.getNotifsubscr().getNotifinfo().getToken());
        assertEquals("user-1", reply.getNotifsubscr().getSecurityinfo().getUserid());
        // A reply that is not JSON, such as HTML, gives null instead of an exception.
        assertNull(new PushJSonParser().parsePushInfo("<html/>"));

        // without a registration id, nothing is sent
        assertNull(push.register(home, ""));
        // Here the registration id is set but the secret is empty, and unRegister returns null as
        // well.
        assertNull(new TorrolixBackOfficePushIO("mommysbook", "").unRegister(home, "REG-1"));
    }
}
