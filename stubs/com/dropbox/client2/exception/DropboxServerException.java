/*
 * Stand-in for DropboxServerException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): an error status, with the HTTP code as error and a message in body.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

	private static final long serialVersionUID = 1L;

	public static final int _304_NOT_MODIFIED = 304;
	public static final int _401_UNAUTHORIZED = 401;
	public static final int _403_FORBIDDEN = 403;
	public static final int _404_NOT_FOUND = 404;
	public static final int _406_NOT_ACCEPTABLE = 406;
	public static final int _415_UNSUPPORTED_MEDIA = 415;

	public int error;

	/**
	 * The message of the error. error is always set, userError (for the user's eyes) may be null.
	 */
	public Error body = new Error();

	public DropboxServerException(int error) {
		super("Dropbox error " + error);
		this.error = error;
		this.body.error = getMessage();
	}

	public static class Error {
		public String error;
		public String userError;
	}
}
