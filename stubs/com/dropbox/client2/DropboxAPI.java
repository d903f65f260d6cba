/*
 * Stand-in for DropboxAPI of the Dropbox SDK v1 for Android (com.dropbox.client2, not served by any
 * registry). A small working replacement of the storage: the Dropbox folder ("/") is the local
 * directory "dropbox" in the app's files, which metadata lists, getFile reads and putFile writes.
 * Nothing leaves the device.
 */
package com.dropbox.client2;

import android.app.ActivityThread;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropboxAPI<SESS_T extends Session> {

	/**
	 * Date format of Entry.modified.
	 */
	private static final String MODIFIED_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/**
	 * Describes the file or folder at path. With list set, a folder's entry holds its contents,
	 * sorted by name and cut to fileLimit entries. hash and rev are not used by the stand-in.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = existingFile(path);
		Entry entry = entry(file);
		if (list && entry.isDir) {
			File[] children = file.listFiles();
			if (children == null)
				throw new DropboxIOException(new IOException("Cannot list " + path));
			Arrays.sort(children);
			entry.contents = new ArrayList<Entry>();
			for (int i = 0; i < children.length && i < fileLimit; i++)
				entry.contents.add(entry(children[i]));
		}
		return entry;
	}

	/**
	 * Copies the file at path to os. rev is not used by the stand-in, which keeps no revisions.
	 */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
		File file = existingFile(path);
		try {
			InputStream is = new FileInputStream(file);
			try {
				copy(is, os, file.length(), listener);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
	}

	/**
	 * Stores the bytes of is at path, making the missing folders. The stand-in keeps no revisions,
	 * so parentRev is not used and, as for a null parentRev, a name already taken gets " (1)",
	 * " (2)"... before its extension.
	 */
	public Entry putFile(String path, InputStream is, long length, String parentRev, ProgressListener listener) throws DropboxException {
		File file = localFile(path);
		File parent = file.getParentFile();
		parent.mkdirs();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String extension = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++)
			file = new File(parent, base + " (" + i + ")" + extension);
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				copy(is, os, length, listener);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return entry(file);
	}

	/**
	 * The local directory that holds the Dropbox folder, made when missing.
	 */
	private File root() {
		File root = new File(ActivityThread.currentApplication().getFilesDir(), "dropbox");
		root.mkdirs();
		return root;
	}

	/**
	 * The local file of a Dropbox path, once the session is known to be linked.
	 */
	private File localFile(String path) throws DropboxUnlinkedException {
		if (!session.isLinked())
			throw new DropboxUnlinkedException();
		// The String constructor drops the doubled and trailing separators.
		return new File(root().getPath() + "/" + path);
	}

	private File existingFile(String path) throws DropboxException {
		File file = localFile(path);
		if (!file.exists())
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND);
		return file;
	}

	/**
	 * The entry of a local file, without contents. Its path is the Dropbox path, "/" for the root.
	 */
	private Entry entry(File file) {
		Entry entry = new Entry();
		String rootpath = root().getAbsolutePath();
		String path = file.getAbsolutePath().substring(rootpath.length()).replace(File.separatorChar, '/');
		entry.path = path.length() > 0 ? path : "/";
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		entry.modified = new SimpleDateFormat(MODIFIED_FORMAT, Locale.US).format(new Date(file.lastModified()));
		return entry;
	}

	/**
	 * Copies is to os, telling listener (if any) of the bytes copied at most once per its
	 * progressInterval, and once at the end.
	 */
	private static void copy(InputStream is, OutputStream os, long total, ProgressListener listener) throws IOException {
		byte[] buffer = new byte[8192];
		long bytes = 0;
		long lastprogress = System.currentTimeMillis();
		int read;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
			bytes += read;
			if (listener != null && System.currentTimeMillis() - lastprogress >= listener.progressInterval()) {
				lastprogress = System.currentTimeMillis();
				listener.onProgress(bytes, total);
			}
		}
		os.flush();
		if (listener != null)
			listener.onProgress(bytes, total);
	}

	/**
	 * A file or folder of the Dropbox folder.
	 */
	public static class Entry {

		/**
		 * The Dropbox path, e.g. "/export.zip".
		 */
		public String path;

		/**
		 * The size in bytes, 0 for a folder.
		 */
		public long bytes;

		public boolean isDir;

		/**
		 * The folder's entries when it was listed, otherwise null.
		 */
		public List<Entry> contents;

		public String modified;

		/**
		 * The last segment of path.
		 */
		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}
}
