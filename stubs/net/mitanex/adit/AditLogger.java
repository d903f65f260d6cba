/*
 * Stand-in for AditLogger, the log helper of the Adit ad SDK whose sources are missing here.
 * Part of a plain ad-service stand-in that lets AditView and MetaDataGetter run.
 */
package net.mitanex.adit;

import android.util.Log;

class AditLogger {

	/**
	 * Logs are written only when this is set (AditView's showLog).
	 */
	static boolean SHOW_LOG = false;

	private static final String TAG = "AditView";

	static void printLog(String message) {
		if (SHOW_LOG)
			Log.d(TAG, message);
	}
}
