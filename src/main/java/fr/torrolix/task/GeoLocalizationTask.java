/*
 * Looks up the device location on the worker thread through the system LocationManager and
 * GeoLocalization and passes it to a LocalizableActivity. Then, on the UI thread, it asks that
 * activity to redraw its layout unless refresh was turned off.
 */
package fr.torrolix.task;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fr.torrolix.activity.LocalizableActivity;
import fr.torrolix.utils.GeoLocalization;

import java.lang.ref.SoftReference;

public class GeoLocalizationTask implements IOTask {

	/**
	 * Defaults to true; the one-argument constructor keeps it.
	 */
	private boolean refresh = true;
	private SoftReference<LocalizableActivity> context;
	private Location location;

	public GeoLocalizationTask(LocalizableActivity context) {
		this.context = new SoftReference<LocalizableActivity>(context);

	}

	public GeoLocalizationTask(LocalizableActivity context, boolean refresh) {
		this(context);
		this.refresh = refresh;

	}

	@Override
	public void doInBackground() {
		if (context != null && context.get() != null && context.get().getContext() != null) {
			LocationManager locationmanager = (LocationManager) context.get().getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			// Without a LocationManager the location field stays null and setLocation is not
			// called.
			if (locationmanager != null) {
				// Look for a location
				location = GeoLocalization.getLocation(locationmanager);
				// Hand the location to the activity
				context.get().setLocation(location);
			}
		}

	}

	@Override
	public void onPostExecute() {
		if (context != null && context.get() != null && refresh) {

			context.get().refreshLayout();
		}
	}

}
