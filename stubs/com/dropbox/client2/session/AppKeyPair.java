/*
 * Stand-in for AppKeyPair of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by
 * any registry): the key and secret of the app.
 */
package com.dropbox.client2.session;

public class AppKeyPair {

	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
