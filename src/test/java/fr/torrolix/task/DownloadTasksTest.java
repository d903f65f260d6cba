/*
 * Runs the library's download tasks through GenericCancelAsyncTask against LocalServer and checks
 * both the saved bytes and what reaches the image views. A PNG is drawn in memory, served under
 * one path, and fetched three ways in a single execute call: to a file, into a full-size view and
 * into a shrunk view. A missing image must leave its view untouched. The location test uses a
 * nested screen that implements LocalizableActivity, so the task can hand it the newest last known
 * location and ask it to refresh. NATIVE graphics mode makes the bitmaps really encode and decode.
 */
package fr.torrolix.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.LocalizableActivity;
import fr.torrolix.io.LocalServer;
import fr.torrolix.task.image.ImageLoaderShrinkTask;
import fr.torrolix.task.image.ImageLoaderTask;
import fr.torrolix.valbetia.AppTestCase;
import fr.torrolix.valbetia.activities.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The file and image download tasks against a server on this machine, and the location
 * task, run from the app's home screen as its background tasks are.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTasksTest extends AppTestCase {

    /**
     * Each test gets a new server and sets its own answers; the missing-image test sets none, so
     * every path gets a 404.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void downloadsAFileAndShowsImages() throws Exception {
        HomeActivity home = launchAndAccept();
        // A 40x20 image lets the full view's width of 40 be told apart from the shrunk view's
        // width of 10.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.answer("/photo.png", 200, "image/png", png.toByteArray());
        String url = server.url("/photo.png");

        final File[] downloaded = new File[1];
        // onPostExecute is overridden to keep the file the task wrote, because the assertions run
        // only after all tasks are done.
        FileDownloadTask file = new FileDownloadTask(home, url, new File(home.getFilesDir(), "photo.png")) {
            public void onPostExecute() {
                downloaded[0] = getDownloadedFile();
            }
        };
        ImageView full = new ImageView(home);
        full.setVisibility(View.GONE);
        ImageView small = new ImageView(home);
        small.setVisibility(View.GONE);
        // All three tasks are handed to one execute call and fetch the same URL.
        new GenericCancelAsyncTask(home).execute(file, new ImageLoaderTask(full, url), new ImageLoaderShrinkTask(small, url, 0L, 10, 10));
        idle();

        assertEquals("image/png", file.getMimeType());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(downloaded[0].toPath()));
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(40, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, small.getVisibility());
        // The shrink task was given a 10 by 10 box, so the 40x20 source comes out 10 pixels wide.
        assertEquals(10, ((BitmapDrawable) small.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aMissingImageLeavesTheViewAsItWas() {
        HomeActivity home = launchAndAccept();
        ImageView view = new ImageView(home);
        view.setVisibility(View.GONE);
        // No answer exists for this path, so the server replies 404 and the loader gets no image.
        new GenericCancelAsyncTask(home).execute(new ImageLoaderTask(view, server.url("/none.png")));
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.getDrawable());
    }

    /** A caller's screen that shows where the user is. */
    public static class PlacesScreen extends GenericActivity implements LocalizableActivity {
        /**
         * The task sets this through setLocation, and the test reads it directly.
         */
        Location location;
        /**
         * Counts refreshLayout calls, which shows whether the task asked the screen to redraw.
         */
        int refreshes;

        @Override
        protected View createPage() {
            // The screen needs no content; it only receives the location.
            return null;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        @Override
        public void refreshLayout() {
            refreshes++;
        }
    }

    @Test
    public void locationTaskHandsTheLatestKnownLocationToTheScreen() {
        HomeActivity home = launchAndAccept();
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        Location older = new Location(LocationManager.NETWORK_PROVIDER);
        // The times decide which location is newer: the GPS one at 2000 beats the network one at
        // 1000, so its latitude of -33.9 is the expected result.
        older.setTime(1000);
        Location newer = new Location(LocationManager.GPS_PROVIDER);
        newer.setLatitude(-33.9);
        newer.setTime(2000);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, older);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, newer);

        home.startActivity(new Intent(home, PlacesScreen.class));
        // next runs the started PlacesScreen through its lifecycle, so the task works on a created
        // activity.
        PlacesScreen places = next(home, PlacesScreen.class);
        new GenericAsyncTask(places).execute(new GeoLocalizationTask(places));
        idle();
        assertEquals(-33.9, places.location.getLatitude(), 0.0);
        // The task built with one argument refreshes the layout once after setting the location.
        assertEquals(1, places.refreshes);

        // with no provider on, the screen is told there is no location; false keeps its layout
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        new GenericAsyncTask(places).execute(new GeoLocalizationTask(places, false));
        idle();
        assertNull(places.location);
        // The count is still 1 because this second run set the location to null without asking for
        // a redraw.
        assertEquals(1, places.refreshes);
    }
}
