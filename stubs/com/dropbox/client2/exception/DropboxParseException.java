/*
 * Stand-in for DropboxParseException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): an unreadable server answer (the stand-in has no server, so it never throws it).
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

	private static final long serialVersionUID = 1L;
}
