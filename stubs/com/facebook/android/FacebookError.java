/*
 * Stand-in for FacebookError of the old Facebook SDK for Android (com.facebook.android, not served
 * by any registry): an error reported by the sign-in service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
