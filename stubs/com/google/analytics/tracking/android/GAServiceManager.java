/*
 * Stand-in for GAServiceManager of the Google Analytics SDK v2 for Android (not served by any
 * registry). An analytics service: dispatch() clears the trackers' queues; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static GAServiceManager instance;

	/**
	 * In seconds. The stand-in keeps no timer, so queued hits leave the queue only on dispatch().
	 */
	private int dispatchPeriod;

	private GAServiceManager() {
	}

	public static synchronized GAServiceManager getInstance() {
		if (instance == null)
			instance = new GAServiceManager();
		return instance;
	}

	public synchronized void setDispatchPeriod(int dispatchPeriod) {
		this.dispatchPeriod = dispatchPeriod;
	}

	public void dispatch() {
		GoogleAnalytics.dispatchAll();
	}
}
