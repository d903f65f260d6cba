/*
 * Stand-in for AndroidAuthSession of the Dropbox SDK v1 for Android (com.dropbox.client2, not
 * served by any registry). A sign-in service: startAuthentication stands for the user approving
 * the app in Dropbox, and finishAuthentication links the session with a token pair made locally.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {

	private AccessTokenPair accessTokenPair;

	/**
	 * Set by startAuthentication, cleared by finishAuthentication.
	 */
	private boolean authenticated = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		this(appKeyPair, accessType, null);
	}

	/**
	 * The app key pair and the access type are not needed by the stand-in.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	/**
	 * Stands for the user approving the app: no screen is shown.
	 */
	public void startAuthentication(Context context) {
		authenticated = true;
	}

	public boolean authenticationSuccessful() {
		return authenticated;
	}

	/**
	 * Links the session with a new random token pair and returns its key.
	 * @throws IllegalStateException when no authentication succeeded since the last call
	 */
	public String finishAuthentication() throws IllegalStateException {
		if (!authenticated)
			throw new IllegalStateException("Dropbox authentication did not succeed");
		authenticated = false;
		accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		return accessTokenPair.key;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	@Override
	public boolean isLinked() {
		return accessTokenPair != null;
	}

	/**
	 * Drops the tokens.
	 */
	public void unlink() {
		accessTokenPair = null;
	}
}
