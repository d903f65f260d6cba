/*
 * Fetches the child listing of a Dropbox folder on the worker thread and hands it to the activity
 * through setFileList. The activity is disabled as soon as the task is built and enabled again in
 * onPostExecute, which then reports the result and any error message through postGet.
 */
package fr.torrolix.task.dropbox;

import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import fr.torrolix.R;
import fr.torrolix.activity.dropbox.DropboxGenericActivity;

import java.lang.ref.SoftReference;

public class GetFileTask extends AsyncTask<Void, Long, Boolean> {

	private SoftReference<DropboxGenericActivity> activity;
	private DropboxAPI<?> mApi;
	private String mPath;

	/**
	 * Stays null unless a failure path sets it.
	 */
	private String mErrorMsg;

	public GetFileTask(DropboxGenericActivity activity, DropboxAPI<?> api, String dropboxPath) {
		this.activity = new SoftReference<DropboxGenericActivity>(activity);
		mApi = api;
		mPath = dropboxPath;
		// Disables at construction, so the activity must still be alive here; onPostExecute is
		// what enables it again.
		this.activity.get().disable();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The 1000 caps how many child entries come back, and the true flag asks for the listing
		// itself.
		try {
			// Get the metadata for a directory
			DropboxAPI.Entry dirent = mApi.metadata(mPath, 1000, null, true, null);

			// A file, or a folder without a contents list, yields false and no file list.
			if (!dirent.isDir || dirent.contents == null) {
				// It's not a directory: it's a file, or there are no
				// elements inside.
				mErrorMsg = activity.get().getString(R.string.error_get_file_file_or_empty_directory);
				return false;
			}
			activity.get().setFileList(dirent.contents);
		} catch (DropboxUnlinkedException e) {
			// The session isn't authenticated or the user unlinked.
			mErrorMsg = "Fail authentification.";
			return false;
		} catch (DropboxPartialFileException e) {
			// The operation was canceled
			mErrorMsg = activity.get().getString(R.string.error_get_file_canceled);
		} catch (DropboxServerException e) {
			// Server-side exception; no special handling for any status.
			if (e.error == DropboxServerException._304_NOT_MODIFIED) {
			} else if (e.error == DropboxServerException._401_UNAUTHORIZED) {
			} else if (e.error == DropboxServerException._403_FORBIDDEN) {
			} else if (e.error == DropboxServerException._404_NOT_FOUND) {
			} else if (e.error == DropboxServerException._406_NOT_ACCEPTABLE) {
			} else if (e.error == DropboxServerException._415_UNSUPPORTED_MEDIA) {
			}

			// Prefers the server's user-facing message and falls back to its raw error text.
			mErrorMsg = e.body.userError;
			if (mErrorMsg == null) {
				mErrorMsg = e.body.error;
			}
		} catch (DropboxIOException e) {
			// Network error
			mErrorMsg = activity.get().getString(R.string.error_network);
		} catch (DropboxParseException e) {
			// Unreadable server response
			mErrorMsg = activity.get().getString(R.string.error_dropbox);
		} catch (DropboxException e) {
			// Unknown error
			mErrorMsg = activity.get().getString(R.string.error_unknown);
		}
		return true;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Re-enables before postGet, so the callback runs with the activity usable.
		activity.get().enable();
		activity.get().postGet(result, mErrorMsg);

	}

}
