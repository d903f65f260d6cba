/*
 * Stand-in for Tracker of the Google Analytics SDK v2 for Android (not served by any registry).
 * An analytics service: the views it is sent are kept in memory until GAServiceManager.dispatch()
 * clears them; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	private final List<String> views = new ArrayList<String>();
	private boolean closed = false;

	Tracker() {
	}

	/**
	 * Queues a view hit. A closed tracker takes no more hits.
	 */
	public synchronized void sendView(String appScreen) {
		if (!closed)
			views.add(appScreen);
	}

	public synchronized void close() {
		closed = true;
	}

	/**
	 * Called by GAServiceManager.dispatch(): the queued hits are done with.
	 */
	synchronized void dispatch() {
		views.clear();
	}
}
