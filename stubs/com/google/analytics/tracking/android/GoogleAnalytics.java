/*
 * Stand-in for GoogleAnalytics of the Google Analytics SDK v2 for Android (not served by any
 * registry). An analytics service: it only hands out in-memory trackers, nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/**
	 * One tracker per tracking id.
	 */
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	/**
	 * The context is not needed by the stand-in.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * Empties the queue of every tracker handed out so far.
	 */
	static synchronized void dispatchAll() {
		if (instance != null) {
			for (Tracker tracker : instance.trackers.values())
				tracker.dispatch();
		}
	}
}
