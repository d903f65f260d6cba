/*
 * Runs a batch of IOTask objects as a cancellable AsyncTask: doInBackground for each in order on
 * the worker thread, then onPostExecute for each on the UI thread. While it runs, a
 * GenericActivity or GenericFragmentActivity context is disabled unless backgroundtasks is set,
 * and an optional progress view is shown. restoreScreen undoes both after completion or
 * cancellation. On cancel, IOCancelTask entries get onCancel and no task gets onPostExecute.
 */
package fr.torrolix.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.activity.GenericFragmentActivity;

import java.lang.ref.SoftReference;

public class GenericCancelAsyncTask extends AsyncTask<IOTask, Void, IOTask[]> {

	protected SoftReference<? extends Context> context = null;
	protected boolean backgroundtasks = false;
	/**
	 * Shown in onPreExecute and set to GONE by restoreScreen; may be null.
	 */
	protected View progressView = null;

	public GenericCancelAsyncTask(Context context) {
		this.context = new SoftReference<Context>(context);
	}

	public GenericCancelAsyncTask(Context context, boolean backgroundtasks) {
		this(context);
		this.backgroundtasks = backgroundtasks;
	}

	public GenericCancelAsyncTask(Context context, boolean backgroundtasks, View progressView) {
		this(context, backgroundtasks);
		this.progressView = progressView;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context != null && context.get() != null && !backgroundtasks) {
			if (context.get() instanceof GenericActivity)
				((GenericActivity) context.get()).disable();
			else if (context.get() instanceof GenericFragmentActivity) {
				((GenericFragmentActivity) context.get()).disable();
			}
		}

		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected IOTask[] doInBackground(IOTask... params) {
		if (params != null && params.length > 0) {
			for (IOTask iot : params) {
				if (iot != null)
					iot.doInBackground();
				// Checked after each task, so the loop does not stop the task already running;
				// with three tasks cancelled during the first, the second and third never run.
				if (isCancelled()) {
					return (params);
				}
			}
		}

		return params;
	}

	@Override
	protected void onPostExecute(IOTask[] result) {
		if (result != null && result.length > 0) {
			for (IOTask iot : result) {
				if (iot != null)
					iot.onPostExecute();
			}
		}

		restoreScreen();
	}

	/**
	 * Only an activity that is currently disabled gets enabled again. The progress view is hidden.
	 */
	private void restoreScreen() {
		if (context != null && context.get() != null && !backgroundtasks) {
			if (context.get() instanceof GenericActivity && !((GenericActivity) context.get()).isEnabled()) {
				((GenericActivity) context.get()).enable();
			} else if (context.get() instanceof GenericFragmentActivity
					&& !((GenericFragmentActivity) context.get()).isEnabled()) {
				((GenericFragmentActivity) context.get()).enable();
			}

		}

		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCancelled(IOTask[] ioTasks) {
		super.onCancelled(ioTasks);
		// AsyncTask calls this instead of onPostExecute after a cancel; onCancel goes to each
		// IOCancelTask in the array, including those whose doInBackground never ran.
		if (ioTasks != null) {
			for (IOTask io : ioTasks) {
				if (io != null && io instanceof IOCancelTask) {
					((IOCancelTask) io).onCancel();
				}
			}
		}

		restoreScreen();
	}

}
