/*
 * Builds a DailymotionGraphAPIInterface on the home activity and takes its parser, which turns
 * JSON text for a user, a page of videos and a single video into objects, so no request is made.
 * Input that isn't JSON, and empty input, yield null instead of an exception. Last, the open-video
 * click listener is fired and the activity's next started intent is checked.
 */
package fr.torrolix.video.dailymotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

/**
 * The Dailymotion client's parser turns the API's replies into DMUser, DMUserVideos and
 * DMVideo (the API's fixed host is never called), and a video opens in the browser.
 */
public class DailymotionTest extends AppTestCase {

    @Test
    public void parsesUserVideosAndOpensAVideo() {
        HomeActivity home = launchAndAccept();
        // The parser comes from an interface built on the activity, so it runs in the app's own
        // context.
        DailymotionGraphAPIParser parser = new DailymotionGraphAPIInterface(home).getParser();

        DMUser user = parser.parseUser("{\"id\":\"x1ab\",\"screenname\":\"Valbetia\",\"username\":\"valbetia\","
                + "\"created_time\":1367489230,\"videos_total\":12,\"views_total\":34567,\"videostar\":\"x7v\"}");
        assertEquals("Valbetia", user.getScreenname());
        // created_time keeps its seconds value as a long, with no conversion.
        assertEquals(1367489230L, user.getCreatedTime());
        assertEquals(12, user.getVideosTotal());

        DMUserVideos videos = parser.parseUserVideos("{\"page\":2,\"limit\":10,\"total\":12,\"has_more\":false,"
                + "\"list\":[{\"id\":\"x7v\",\"title\":\"First bath\",\"duration\":95,\"aspect_ratio\":1.7777,"
                + "\"available_formats\":[\"ld\",\"hq\"],\"owner\":\"x1ab\",\"thumbnail_url\":\"http://example.org/t.jpg\"}]}");
        assertEquals(2, videos.getPage());
        // has_more false in the JSON reads back as hasMore() false.
        assertFalse(videos.hasMore());
        DMVideo video = videos.getList().get(0);
        assertEquals("First bath", video.getTitle());
        assertEquals(95, video.getDuration());
        // available_formats keeps its order: "hq" is the second item.
        assertEquals("hq", video.getAvailableFormats().get(1));
        assertEquals("x1ab", parser.parseVideo("{\"id\":\"x7v\",\"owner\":\"x1ab\"}").getOwner());

        // Both bad inputs give null, so callers must check for it.
        assertNull(parser.parseUser("<html>maintenance</html>"));
        assertNull(parser.parseVideo(""));

        // A null view is enough: the intent is built from the id given to the constructor.
        new DailymotionGraphAPIStatic.DailyMotionOpenVideoOnClickListener(home, video.getId()).onClick(null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URL is the fixed video prefix followed by the id x7v.
        assertEquals("http://www.dailymotion.com/video/x7v", open.getDataString());
    }
}
