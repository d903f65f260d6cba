/*
 * Stand-in for DropboxIOException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): a local read or write failed.
 */
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {

	private static final long serialVersionUID = 1L;

	public DropboxIOException(IOException e) {
		super(e);
	}
}
