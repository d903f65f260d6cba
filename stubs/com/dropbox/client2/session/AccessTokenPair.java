/*
 * Stand-in for AccessTokenPair of the Dropbox SDK v1 for Android (com.dropbox.client2, not served
 * by any registry): the token pair of a linked session.
 */
package com.dropbox.client2.session;

public class AccessTokenPair {

	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
