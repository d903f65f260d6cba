/*
 * Stand-in for ProgressListener of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry): told of the bytes copied by DropboxAPI.getFile and putFile.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);

	/**
	 * The least time between two calls of onProgress, in milliseconds.
	 */
	public long progressInterval() {
		return 500;
	}
}
