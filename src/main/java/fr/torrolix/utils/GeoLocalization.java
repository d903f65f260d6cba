package fr.torrolix.utils;

import android.location.Location;
import android.location.LocationManager;

/**
 * Location utilities.
 */
public class GeoLocalization {

	/**
	 * Returns the most recent last known location among the enabled providers, or null when none
	 * of them knows one. Reading it needs a location permission.
	 */
	public static final Location getLocation(LocationManager locationmanager) {
		Location best = null;
		for (String provider : locationmanager.getProviders(true)) {
			Location location = locationmanager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

}
