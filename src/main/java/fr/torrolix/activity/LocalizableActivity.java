package fr.torrolix.activity;

import android.location.Location;

/**
 * A screen that receives the location found by GeoLocalizationTask, then redraws its layout.
 */
public interface LocalizableActivity extends RefreshableActivity {

    /**
     * Called from the worker thread of the task; location is null when none is known.
     */
    public void setLocation(Location location);
}
