/*
 * Stand-in for DropboxUnlinkedException of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): a call on a session that is not linked.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	private static final long serialVersionUID = 1L;

	public DropboxUnlinkedException() {
		super();
	}
}
