/*
 * Stand-in for Session of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): what DropboxAPI needs of a session.
 */
package com.dropbox.client2.session;

public interface Session {

	/**
	 * The stand-in keeps both kinds of access in the same local folder.
	 */
	public enum AccessType {
		DROPBOX, APP_FOLDER
	}

	/**
	 * True when the session holds an access token pair.
	 */
	public boolean isLinked();
}
