/*
 * Toggles the Dropbox link on a click. When the flag given at construction says logged in, it
 * unlinks the session, clears the "prefs" preferences and calls setLoggedIn(false) on the
 * activity. Otherwise it starts authentication against the activity. The flag itself is set only
 * in the constructor.
 */
package fr.torrolix.listener;

import android.content.SharedPreferences;
import android.view.View;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import fr.torrolix.activity.dropbox.DropboxGenericActivity;

import java.lang.ref.SoftReference;

public class DropboxLoginListener implements View.OnClickListener {

	private DropboxAPI<AndroidAuthSession> mApi;
	private boolean mLoggedIn;
	private SoftReference<DropboxGenericActivity> activity;

	public DropboxLoginListener(DropboxAPI<AndroidAuthSession> mApi, boolean mLoggedIn, DropboxGenericActivity activity) {
		this.mApi = mApi;
		this.mLoggedIn = mLoggedIn;
		this.activity = new SoftReference<DropboxGenericActivity>(activity);
	}

	public void onClick(View v) {
		if (mLoggedIn) {
			logOut();
		} else {
			// Just call startAuthentication
			mApi.getSession().startAuthentication(this.activity.get());
		}
	}
	
	/**
	 * Logout from dropbox
	 */
	private void logOut() {
		// Remove credentials from the session
		mApi.getSession().unlink();

		// Clear our stored keys
		clearKeys();
		
		activity.get().setLoggedIn(false);
	}
	
	/**
	 * clean sharedpreferences for dropbox
	 */
	private void clearKeys() {
		// Mode 0 is the private mode. clear() wipes every key in the "prefs" file, not only
		// Dropbox entries, and commit() writes the change synchronously.
		SharedPreferences prefs = this.activity.get().getSharedPreferences("prefs", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
	}
}
