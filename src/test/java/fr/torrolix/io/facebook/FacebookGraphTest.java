/*
 * Exercises the graph client's reads and posts against LocalServer. Each test launches the app,
 * then routeToServer gives the shared HTTP client a route planner that sends every request to the
 * local server's port, whatever host the URL names. The path and query still come from the client,
 * so the server matches its answers by those. The server's recorded request list then shows how
 * many reads reached the network and what query the client built.
 */
package fr.torrolix.io.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.android.Facebook;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.junit.Rule;
import org.junit.Test;

import fr.torrolix.io.LocalServer;
import fr.torrolix.io.ThreadSafeHttpClient;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.util.List;

/**
 * The Facebook graph reads parse the graph's JSON into Account, Feeds, FeedDatas, Comment,
 * User and Like; posts need a valid session, which the Facebook stand-in never has. The graph's
 * fixed host is never called: the shared HTTP client's route planner (its setting for where a
 * request goes) sends every request to a server on this machine.
 */
public class FacebookGraphTest extends AppTestCase {

    /**
     * Because this is a JUnit rule, a new server starts before each test and stops after it;
     * routeToServer reads its port, so it only works once the rule has started the server.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void readsPageFeedsUserAndLikes() {
        HomeActivity home = launchAndAccept();
        routeToServer();
        server.answer("/valbetia", "{\"id\":\"1001\",\"name\":\"Valbetia\",\"link\":\"https://example.org/valbetia\","
                + "\"category\":\"Health\",\"likes\":1200,\"website\":\"http://valbetia.example\"}");
        server.answer("/valbetia/feed", "{\"data\":[{\"id\":\"1001_1\",\"message\":\"Flu season\",\"type\":\"status\","
                + "\"created_time\":\"2013-05-02T10:20:30+0000\","
                + "\"likes\":{\"count\":2,\"data\":[{\"id\":\"7\",\"name\":\"Lea\"},{\"id\":\"8\",\"name\":\"Tom\"}]},"
                + "\"comments\":{\"count\":2,\"data\":["
                + "{\"id\":\"c2\",\"message\":\"Thanks\",\"created_time\":\"2013-05-03T08:00:00+0000\",\"from\":{\"id\":\"8\",\"name\":\"Tom\"}},"
                + "{\"id\":\"c1\",\"message\":\"Done\",\"created_time\":\"2013-05-02T11:00:00+0000\",\"from\":{\"id\":\"7\",\"name\":\"Lea\"}}]}}],"
                + "\"paging\":{\"next\":\"https://example.org/next\"}}");
        server.answer("/me", "{\"id\":\"7\",\"name\":\"Lea Smith\",\"first_name\":\"Lea\",\"last_name\":\"Smith\","
                + "\"gender\":\"female\",\"timezone\":2,\"verified\":true,\"email\":\"lea@example.org\"}");
        server.answer("/me/likes", "{\"data\":[{\"id\":\"1001\",\"name\":\"Valbetia\",\"category\":\"Health\","
                + "\"created_time\":\"2013-01-01T00:00:00+0000\"}]}");
        // This is the cached variant, so a repeated read within its cache time is answered without
        // a request, and the last two assertions rely on that.
        FacebookGraphAPIInterface graph = new CachedFacebookGAPIInterface(home.getApplication());

        Account page = graph.getFacebookInfos("valbetia");
        assertEquals("Valbetia", page.getName());
        assertEquals("Health", page.getCategory());
        assertEquals(1200, page.getLikeCount());
        assertEquals("http://valbetia.example", page.getWebSiteURL());

        Feeds feeds = graph.getFacebookFeedsFromID("valbetia", "TOKEN 1");
        // Index 1 is the feed read, which is the second request after the page read; format=JSON
        // is added ahead of the token, and the token's space is encoded as a plus.
        assertEquals("/valbetia/feed?format=JSON&access_token=TOKEN+1", server.requests.get(1).uri);
        assertEquals("https://example.org/next", feeds.getNextFeeds());
        FeedDatas post = feeds.getFeeds().get(0);
        assertEquals("Flu season", post.getMessage());
        assertTrue(post.getCreatedTime() != null);
        assertEquals(2, post.getLikeCount());
        // Index 1 is the second like, in the order the reply lists them.
        assertEquals("Tom", post.getLikes().get(1).getName());
        // comments come oldest first
        List<Comment> comments = post.getComments();
        // The JSON lists comment c2 (the newer one) before c1, so finding c1's message at index 0
        // shows that the order comes from the client, not from the reply.
        assertEquals("Done", comments.get(0).getMessage());
        assertEquals("Tom", comments.get(1).getFrom().getName());

        User me = graph.getFacebookUserInfos("TOKEN 1");
        assertEquals("Smith", me.getLastName());
        assertEquals(2, me.getTimeZone());
        assertTrue(me.isVerified());
        // The likes come from a separate read; once they are added, like looks a page up by its
        // id.
        me.addLikes(graph.getFacebookUserLikes("TOKEN 1"));
        assertTrue(me.like("1001"));
        assertEquals("Health", me.getLikes().get(0).getCategory());

        // asked again within the cache time, a read is not requested again
        assertSame(me, graph.getFacebookUserInfos("TOKEN 1"));
        // Four reads reached the server (page, feed, user and likes); the repeated user read added
        // none.
        assertEquals(4, server.requests.size());
    }

    @Test
    public void failedReadsAndPostsWithoutASession() {
        HomeActivity home = launchAndAccept();
        routeToServer();
        server.answer("/empty/feed", "{\"paging\":{}}");
        FacebookGraphAPIInterface graph = new FacebookGraphAPIInterface(home.getApplication());
        // No answer is set for /nobody, so the server replies 404 and the read returns null
        // instead of throwing.
        assertNull(graph.getFacebookInfos("nobody"));
        // A reply that has paging but no data array gives a Feeds object whose list is null, not
        // empty.
        assertNull(graph.getFacebookFeedsFromID("empty", "TOKEN").getFeeds());

        Facebook facebook = new Facebook("app id");
        // A Facebook object built from an app id alone has no session, so each post returns null
        // or false.
        assertNull(graph.postArticle(facebook, "Tom is 1", "First steps"));
        assertNull(graph.postComment(facebook, "1001_1", "Bravo"));
        assertFalse(graph.postLike(facebook, "1001_1"));
        // Only the two reads above reached the server, so none of the three posts sent a request.
        assertEquals(2, server.requests.size());
    }

    private void routeToServer() {
        // One route to the local port is built once and returned for every target; HttpHost
        // defaults to http, so every request goes to the local server without TLS.
        final HttpRoute local = new HttpRoute(new HttpHost("127.0.0.1", server.port()));
        ThreadSafeHttpClient.getClientInstance().setRoutePlanner(new HttpRoutePlanner() {
            public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) {
                return local;
            }
        });
    }
}
