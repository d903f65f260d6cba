/*
 * Downloads the file at a URL on the worker thread, in one of three modes picked by the
 * constructor: into a given destination file, into the cache with an expiry time, or under a file
 * name. Subclasses supply onPostExecute and read the result through getDownloadedFile and
 * getMimeType; onCancel does nothing.
 */
package fr.torrolix.task;

import android.content.Context;

import fr.torrolix.io.HttpUtils;

import java.io.File;
import java.lang.ref.SoftReference;

public abstract class FileDownloadTask implements IOCancelTask {

	/**
	 * Held softly so the task does not keep the context alive; it may be cleared, so every read
	 * checks get() for null.
	 */
	private SoftReference<Context> context = null;
	protected String url = null;
	protected boolean storecache = false;
	protected long cachetime = 0;
	protected File downloadedfile = null;
	protected String filename = null;
	protected File destfile = null;
	protected String mimetype = null;

	public FileDownloadTask(Context context, String url, File destfile) {
		this.context = new SoftReference<Context>(context);
		this.url = url;
		this.destfile = destfile;
	}

	public FileDownloadTask(Context context, String url, String filename, long cachetime) {
		this.context = new SoftReference<Context>(context);
		this.url = url;
		this.filename = filename;
		this.storecache = true;
		this.cachetime = cachetime;
	}

	/**
	 * Leaves cachetime at 0; only the constructor taking a long sets an expiry.
	 */
	public FileDownloadTask(Context context, String url, String filename, boolean storecache) {
		this.context = new SoftReference<Context>(context);
		this.url = url;
		this.filename = filename;
		this.storecache = storecache;
	}

	public FileDownloadTask(Context context, String url, String filename) {
		this(context, url, filename, false);
	}

	@Override
	public void doInBackground() {
		// Nothing is downloaded if the context was cleared or url is null. destfile wins over
		// storecache, and that branch is the only one here that records a mime type.
		if (context != null && context.get() != null) {
			if (url != null) {
				if (destfile != null) {
					downloadedfile = destfile;
					mimetype = HttpUtils.storeFile(url, destfile);
					filename = downloadedfile.getName();
				} else if (storecache) {
					downloadedfile = HttpUtils.storeFileInCache(url, filename, cachetime);
				} else {
					downloadedfile = HttpUtils.storeFile(url, filename);
				}
			}
		}
	}

	@Override
	public void onCancel() {

	}

	public File getDownloadedFile() {
		return downloadedfile;
	}

	public void setDownloadedFile(File downloadedfile) {
		this.downloadedfile = downloadedfile;
	}

	public Context getContext() {
		return context == null ? null : context.get();
	}

	public String getMimeType() {
		return mimetype;
	}

	public void setMimeType(String mimetype) {
		this.mimetype = mimetype;
	}

}
