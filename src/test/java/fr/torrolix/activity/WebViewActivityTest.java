/*
 * Starts WebViewActivity and TwitterWebViewActivity from the home screen with intent extras, as a
 * caller would, and reads from the shadow web view what was loaded. When both the URL and DATA
 * extras are given, the URL is loaded and the data is ignored; when only data is given, the HTML
 * is loaded as data. The title extra works both as a string resource id and as a plain string.
 * Back finishes the screen. A URL extra of "x" with no data leads to the html_error text being
 * loaded as data.
 */
package fr.torrolix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.HomeActivity;

/**
 * The library's WebView screens, started from the app as a caller would start them.
 */
public class WebViewActivityTest extends AppTestCase {

    /**
     * A page from the app's assets, passed as the URL extra to both screens.
     */
    private static final String TERMS = "file:///android_asset/terms-and-conditions.html";

    @Test
    public void showsUrlOrInlineDataWithTitleAndLeavesOnBack() {
        HomeActivity home = launchAndAccept();

        // Both URL and DATA are set here; the assertions below expect the URL to win.
        home.startActivity(new Intent(home, WebViewActivity.class)
                .putExtra(WebViewActivity.URL_EXTRANAME, TERMS)
                .putExtra(WebViewActivity.DATA_EXTRANAME, "<p>ignored</p>")
                .putExtra(WebViewActivity.TITLE_EXTRANAME, R.string.share));
        WebViewActivity page = next(home, WebViewActivity.class);
        assertEquals(TERMS, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("Share", page.getTitle().toString());
        // Back finishes the screen rather than being kept by the web view.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // With only DATA set, the HTML is loaded as data instead of a URL.
        home.startActivity(new Intent(home, WebViewActivity.class).putExtra(WebViewActivity.DATA_EXTRANAME, "<p>hello</p>"));
        page = next(home, WebViewActivity.class);
        assertEquals("<p>hello</p>", shadowOf(page.getWebView()).getLastLoadData().data);

        // TwitterWebViewActivity reads the same extras, and here the title is a plain String.
        home.startActivity(new Intent(home, TwitterWebViewActivity.class)
                .putExtra(WebViewActivity.URL_EXTRANAME, TERMS).putExtra(WebViewActivity.TITLE_EXTRANAME, "Tweet"));
        TwitterWebViewActivity tweet = next(home, TwitterWebViewActivity.class);
        assertEquals(TERMS, shadowOf(tweet.getWebView()).getLastLoadedUrl());
        assertEquals("Tweet", tweet.getTitle().toString());
    }

    @Test
    public void withoutUrlOrDataShowsTheErrorPage() {
        HomeActivity home = launchAndAccept();
        // The only extra is the URL "x", with no DATA.
        home.startActivity(new Intent(home, WebViewActivity.class).putExtra(WebViewActivity.URL_EXTRANAME, "x"));
        WebViewActivity page = next(home, WebViewActivity.class);
        // The error text is loaded as data in place of the page.
        assertEquals(home.getString(R.string.html_error), shadowOf(page.getWebView()).getLastLoadData().data);
    }
}
