/*
 * Stand-in for DropboxException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): the base of the errors DropboxAPI throws.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	private static final long serialVersionUID = 1L;

	public DropboxException() {
		super();
	}

	public DropboxException(String detailMessage) {
		super(detailMessage);
	}

	public DropboxException(Throwable throwable) {
		super(throwable);
	}
}
