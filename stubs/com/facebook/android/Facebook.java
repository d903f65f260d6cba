/*
 * Stand-in for Facebook of the old Facebook SDK for Android (com.facebook.android, not served by
 * any registry). A sign-in service: no session is ever valid and sign-in never happens, so
 * authorize reports a cancelled sign-in to its listener.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	/**
	 * The application id is not needed by the stand-in.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getAccessToken() {
		return null;
	}

	/**
	 * The sign-in did not happen: the listener's onCancel is called at once.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		listener.onCancel();
	}

	/**
	 * Same as above, whatever the activity code.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onCancel();
	}

	/**
	 * No sign-in activity is ever started, and authorize has already answered its listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * There is no session to close.
	 */
	public void logout(Context context) {
	}

	/**
	 * Receives the outcome of authorize.
	 */
	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
