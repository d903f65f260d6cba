/*
 * Stand-in for DropboxPartialFileException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): a transfer cut short (the stand-in reports that as DropboxIOException).
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

	private static final long serialVersionUID = 1L;
}
