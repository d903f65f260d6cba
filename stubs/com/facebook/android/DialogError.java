/*
 * Stand-in for DialogError of the old Facebook SDK for Android (com.facebook.android, not served
 * by any registry): an error of the sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
