/*
 * Downloads one or several Dropbox entries to local files on the worker thread, showing a progress
 * dialog with a cancel button from the moment the task is built. Each download goes through
 * downloadfile, which keeps the open stream in mFos so the dialog's button can close it. Progress
 * bytes flow from the library listener through publishProgress to a percent in onProgressUpdate.
 * On finish the dialog is dismissed and the activity's postDownload gets the result, error text,
 * entries and target name.
 */
package fr.torrolix.task.dropbox;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;

import fr.torrolix.R;
import fr.torrolix.activity.dropbox.DropboxGenericActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileTask extends AsyncTask<Void, Long, Boolean> {

	private final ProgressDialog dialog;
	private List<DropboxAPI.Entry> entries = new ArrayList<DropboxAPI.Entry>();

	private FileOutputStream mFos;

	private boolean multiple;

	private String mErrorMsg = "";

	private DropboxAPI<?> mApi;

	/**
	 * A full file path for the single-entry constructor, a path prefix for the list constructor.
	 */
	private String resultname;

	private SoftReference<DropboxGenericActivity> activity;

	/**
	 * Sum of the entries' byte sizes, the denominator of the percent.
	 */
	long totalbyte = 0;

	public DownloadFileTask(DropboxGenericActivity activity, DropboxAPI.Entry ent, String resultname,
			DropboxAPI<?> mApi) {
		entries.add(ent);
		multiple = false;
		this.activity = new SoftReference<DropboxGenericActivity>(activity);
		this.mApi = mApi;
		this.resultname = resultname;
		this.totalbyte = ent.bytes;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.downloading_file));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setProgress(0);
		dialog.setButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This will cancel the download
				if (mFos != null) {
					try {
						mFos.close();
					} catch (IOException e) {
					}
				}

			}
		});

		dialog.show();
	}

	public DownloadFileTask(DropboxGenericActivity activity, List<DropboxAPI.Entry> entries, String resultpath,
			DropboxAPI<?> mApi) {
		this.entries = entries;
		multiple = true;
		this.activity = new SoftReference<DropboxGenericActivity>(activity);
		this.mApi = mApi;
		this.resultname = resultpath;

		for (DropboxAPI.Entry ent : entries) {
			totalbyte = totalbyte + ent.bytes;
		}

		dialog = new ProgressDialog(this.activity.get());
		dialog.setMessage(this.activity.get().getString(R.string.downloading_file));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setProgress(0);
		dialog.setButton(this.activity.get().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This will cancel the download
				if (mFos != null) {
					try {
						mFos.close();
					} catch (IOException e) {
					}
				}

			}
		});

		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ProgressListener pl = new ProgressListener() {
			@Override
			public long progressInterval() {
				// Update the progress bar every half-second or so
				return 500;
			}

			@Override
			public void onProgress(long bytes, long total) {
				publishProgress(bytes);
			}
		};
		Boolean b;
		if (multiple) {
			int i = 0;
			while (i < entries.size()) {
				// The local name is resultname followed directly by the entry's file name, with no
				// separator added, so the prefix needs its own trailing one. The loop stops at the
				// first failure: with three entries and the second failing, i stays 1 and the
				// result is false.
				if (downloadfile(mApi, resultname + entries.get(i).fileName(), entries.get(i).path, pl)) {
					i++;
				} else {
					break;
				}
			}
			b = i == entries.size() ? true : false;
		} else {
			b = downloadfile(mApi, resultname, entries.get(0).path, pl);
		}
		return b;
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		// Rounds to the nearest percent by adding 0.5 before truncating: 335 of 1000 bytes gives
		// 33.5 + 0.5 = 34.
		int percent = (int) (100.0 * (double) progress[0] / totalbyte + 0.5);
		dialog.setProgress(percent);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dialog.dismiss();
		activity.get().postDownload(result, mErrorMsg, entries, resultname);
	}

	/**
	 * Streams one Dropbox path into the local file and returns true only if getFile returns
	 * normally. On a missing local file or a Dropbox error it records a message in mErrorMsg and
	 * returns false; the finally block closes the stream.
	 */
	protected boolean downloadfile(DropboxAPI<?> api, String resultpath, String dropboxpath, ProgressListener pl) {
		boolean b = false;
		File file = new File(resultpath);

		try {
			// Kept in the field so the cancel button can close it
			mFos = new FileOutputStream(file);
			api.getFile(dropboxpath, null, mFos, pl);

			b = true;

		} catch (FileNotFoundException e) {
			mErrorMsg = activity.get().getString(R.string.error_download_file_not_found);
		} catch (DropboxException e) {
			mErrorMsg = activity.get().getString(R.string.error_dropbox);
		} finally {
			if (mFos != null) {
				try {
					mFos.close();
				} catch (IOException e) {
				}
			}
		}

		return b;
	}

}
