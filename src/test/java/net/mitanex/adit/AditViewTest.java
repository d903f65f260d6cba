/*
 * A LocalServer rule serves each test, and the banner's inventory URL in the static
 * AditConstant.ADIT_SERVER points at it before every test and is cleared after. Each test queues
 * answers by path, creates an AditView with a banner type and page id, calls showAd and idles,
 * then checks the query of the recorded request and the string that listen() builds from the
 * listener callbacks. png() makes the served image, a 32 by 5 bitmap, so its width can be checked
 * once shown. The events builder belongs to each test instance, while ADIT_SERVER is static and
 * shared.
 */
package net.mitanex.adit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fr.torrolix.io.LocalServer;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * The ad banner on its stand-ins, created on the app's home screen. Its inventory server
 * is set (AditConstant.ADIT_SERVER) to a server on this machine, never to the fixed hosts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AditViewTest extends AppTestCase {

    /**
     * As a JUnit rule, the server is applied around every test.
     */
    @Rule
    public final LocalServer server = new LocalServer();
    /**
     * Each callback appends one token ending in ";", so the order of callbacks can be compared as
     * one string.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        // The URL ends with "?"; the assertions read page_id, output, gender, country and
        // sdkv_android from the query of the first recorded request.
        AditConstant.ADIT_SERVER = server.url("/getInventory.php?");
    }

    @After
    public void stopServer() {
        // Clearing the static keeps any later test from reaching this test's stopped server.
        AditConstant.ADIT_SERVER = null;
    }

    @Test
    public void requestsShowsAndOpensAnImageBanner() throws Exception {
        HomeActivity home = launchAndAccept();
        server.answer("/banner.png", 200, "image/png", png(Color.GREEN));
        // Here the banner is a JSON object; the video test sends it as a string holding escaped
        // JSON, so both forms are exercised.
        server.answer("/getInventory.php", "{\"bannerList\":[{\"banner\":{\"format\":\"image\",\"bannerUrl\":\""
                + server.url("/banner.png") + "\",\"redirectionUrl\":\"http://example.org/promo\"}}]}");

        AditView ad = listen(new AditView(home, AditConstant.BannerType.TOP_BANNER, "1234"));
        ad.setAge("2");
        ad.setGender(AditConstant.Gender.WOMAN);
        ad.setCountry("ZA");
        ad.showAd();
        idle();

        Uri inventory = Uri.parse(server.requests.get(0).uri);
        assertEquals("1234", inventory.getQueryParameter("page_id"));
        assertEquals("json", inventory.getQueryParameter("output"));
        assertEquals("2", inventory.getQueryParameter("gender"));
        assertEquals("ZA", inventory.getQueryParameter("country"));
        assertEquals("1.3.1", inventory.getQueryParameter("sdkv_android"));
        // An image banner goes through request, receipt and display, in that order.
        assertEquals("request;received;displayed;", events.toString());
        ImageView banner = (ImageView) ad.getChildAt(0);
        // A width of 32 shows the drawable holds the image png() built.
        assertEquals(32, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());

        // Clicking the view opens the banner's redirectionUrl with ACTION_VIEW.
        ad.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/promo", open.getDataString());
    }

    @Test
    public void aFullImageBannerShowsItsCloseButtonAfterItsDelayAndCloses() throws Exception {
        HomeActivity home = launchAndAccept();
        server.answer("/banner.png", 200, "image/png", png(Color.GREEN));
        server.answer("/getInventory.php", "{\"bannerList\":[{\"banner\":{\"format\":\"image\",\"bannerUrl\":\""
                + server.url("/banner.png") + "\",\"displayskipbutton\":\"1\",\"delaybeforeshowskipbutton\":2,"
                + "\"fullbannerdelaytimer\":30}}]}");
        AditView ad = listen(new AditView(home, AditConstant.BannerType.FULL_BANNER, "1234"));
        ad.setAditViewFullBannerListener(new AditViewFullBannerListener() {
            public void fullBannerReadyToBeHidden() { events.append("hidden;"); }
        });
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(ad);
        ad.showAd();
        idle();
        // The close button is the view's last child, hidden at first.
        ImageButton close = (ImageButton) ad.getChildAt(ad.getChildCount() - 1);
        assertEquals(View.GONE, close.getVisibility());
        // delaybeforeshowskipbutton is 2, so two seconds of idling make the button visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        // close.png, read from the class path, is what the user sees and taps
        assertEquals(60, close.getBackground().getIntrinsicWidth());
        close.performClick();
        // Only 2 of the 30 seconds of fullbannerdelaytimer have run, so "hidden;" comes from the
        // tap on the close button.
        assertEquals("request;received;displayed;hidden;", events.toString());
    }

    @Test
    public void aVideoBannerPlaysThenLetsTheFullBannerGo() {
        HomeActivity home = launchAndAccept();
        server.answer("/getInventory.php", "{\"bannerList\":[{\"banner\":\"{\\\"format\\\":\\\"video\\\","
                + "\\\"bannerUrl\\\":\\\"http://127.0.0.1/ad.mp4\\\",\\\"delaybeforeshowmovieskipbutton\\\":3,\\\"videoismuted\\\":\\\"1\\\"}\"}]}");
        AditView ad = listen(new AditView(home, AditConstant.BannerType.FULL_BANNER, "1234"));
        ad.setAditViewFullBannerListener(new AditViewFullBannerListener() {
            public void fullBannerReadyToBeHidden() { events.append("hidden;"); }
        });
        // the player is started as a device starts it: only when the manifest declares it
        shadowOf(home.getApplication()).checkActivities(true);
        ad.showAd();
        idle();
        // The full banner's request carries a banner_height parameter.
        assertTrue(server.requests.get(0).uri.contains("banner_height="));
        MoviePlayerActivity player = next(home, MoviePlayerActivity.class);
        assertEquals("http://127.0.0.1/ad.mp4", player.getIntent().getStringExtra("movieURL"));
        // delaybeforeshowmovieskipbutton 3 arrives as the long extra closeDelay, and videoismuted
        // "1" as true.
        assertEquals(3L, player.getIntent().getLongExtra("closeDelay", 0));
        assertTrue(player.getIntent().getBooleanExtra("videoIsMuted", false));
        // A video gets no "displayed;": the full banner listener is told right away that it may be
        // hidden.
        assertEquals("request;received;hidden;", events.toString());
    }

    @Test
    public void noBannerNoServerOrNoPageId() {
        HomeActivity home = launchAndAccept();
        // A bannerList of the string "null" counts as no banner.
        server.answer("/getInventory.php", "{\"bannerList\":\"null\"}");
        listen(new AditView(home, AditConstant.BannerType.TOP_BANNER, "1234")).showAd();
        idle();
        AditConstant.ADIT_SERVER = null;
        listen(new AditView(home, AditConstant.BannerType.TOP_BANNER, "1234")).showAd();
        idle();
        listen(new AditView(home, AditConstant.BannerType.TOP_BANNER, null)).showAd();
        idle();
        // Trace: the empty inventory gives "request;failed;", no server gives "request;failed;"
        // again, and a null page id adds nothing, so only the first view reaches the server.
        assertEquals("request;failed;request;failed;", events.toString());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aFullBannerThatFailsIsLetGoWithOrWithoutAnAdListener() {
        HomeActivity home = launchAndAccept();
        AditViewFullBannerListener hidden = new AditViewFullBannerListener() {
            public void fullBannerReadyToBeHidden() { events.append("hidden;"); }
        };
        // no banner to show, and no ad listener
        server.answer("/getInventory.php", "{\"bannerList\":\"null\"}");
        // No ad listener is set, so the only event is the full banner listener's "hidden;".
        AditView ad = new AditView(home, AditConstant.BannerType.FULL_BANNER, "1234");
        ad.setAditViewFullBannerListener(hidden);
        ad.showAd();
        idle();
        assertEquals("hidden;", events.toString());

        // a banner whose picture can't be downloaded
        server.answer("/getInventory.php", "{\"bannerList\":[{\"banner\":{\"format\":\"image\",\"bannerUrl\":\""
                + server.url("/missing.png") + "\"}}]}");
        // /missing.png has no answer queued, so the inventory arrives but the picture fails,
        // giving "request;received;failed;hidden;".
        ad = listen(new AditView(home, AditConstant.BannerType.FULL_BANNER, "1234"));
        ad.setAditViewFullBannerListener(hidden);
        ad.showAd();
        idle();
        assertEquals("hidden;request;received;failed;hidden;", events.toString());
    }

    private static byte[] png(int color) {
        // The 32 by 5 size is what the width check reads back; eraseColor fills every pixel with
        // the one color.
        Bitmap image = Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // For PNG, which is lossless, the quality of 100 is ignored.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private AditView listen(AditView ad) {
        ad.setAditViewListener(new AditViewListener() {
            public void requestDidStart(AditView aditView) { events.append("request;"); }
            public void didReceiveAd(AditView aditView) { events.append("received;"); }
            public void didFailToReceiveAd(AditView aditView) { events.append("failed;"); }
            public void didDisplayAd(AditView aditView) { events.append("displayed;"); }
        });
        // The same view is returned so that a call can be chained.
        return ad;
    }
}
