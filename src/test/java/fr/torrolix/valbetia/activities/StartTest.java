/*
 * Checks a first launch. The application's three fonts are loaded, the started service resolves
 * against the manifest, and the terms page loads the bundled HTML. Its accept button then swaps
 * the terms for the home layout.
 */
package fr.torrolix.valbetia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsTermsThenAcceptLeadsHome() throws Exception {
        HomeActivity home = launch();
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(ValbetiaApplication.getRobotoFont());
        assertNotNull(ValbetiaApplication.getFranklinFont());
        assertNotNull(ValbetiaApplication.getHandWritingFont());
        Intent service = shadowOf(app).getNextStartedService();
        // getNextStartedService gives the intent the launch started; resolveService returns
        // non-null only if the manifest declares a matching service.
        assertNotNull("the vaccination service resolves", app.getPackageManager().resolveService(service, 0));

        assertEquals(View.VISIBLE, home.findViewById(R.id.page_avertisement_layout).getVisibility());
        String terms = shadowOf((WebView) home.findViewById(R.id.page_avertisement_webviews)).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms-and-conditions.html", terms);
        // Opening the asset proves the URL loaded by the WebView names a file that exists; the
        // stream is closed at once.
        app.getAssets().open("terms-and-conditions.html").close();
        click(home.findViewById(R.id.page_avertisement_accept_button));
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_avertisement_layout).getVisibility());
    }
}
