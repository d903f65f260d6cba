/*
 * Runs a batch of IOTask objects: each one's doInBackground in array order on the AsyncTask worker
 * thread, then each one's onPostExecute on the UI thread. Unless backgroundtasks is set, a
 * GenericActivity context is disabled before the batch and enabled again after it.
 */
package fr.torrolix.task;

import android.content.Context;
import android.os.AsyncTask;

import fr.torrolix.activity.GenericActivity;

import java.lang.ref.SoftReference;

@Deprecated
public class GenericAsyncTask extends AsyncTask<IOTask, Void, IOTask[]> {

	protected SoftReference<? extends Context> context = null;
	/**
	 * When true, the activity is left enabled while the tasks run.
	 */
	protected boolean backgroundtasks = false;

	public GenericAsyncTask(Context context) {
		this.context = new SoftReference<Context>(context);
	}

	public GenericAsyncTask(Context context, boolean backgroundtasks) {
		this(context);
		this.backgroundtasks = backgroundtasks;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context != null && context.get() != null && !backgroundtasks) {
			if (context.get() instanceof GenericActivity)
				((GenericActivity) context.get()).disable();
		}

	}

	@Override
	protected IOTask[] doInBackground(IOTask... params) {
		if (params != null && params.length > 0) {
			for (IOTask iot : params) {
				if (iot != null)
					iot.doInBackground();
			}
		}

		// The same array is handed to onPostExecute, so null entries are skipped there too.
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

		if (context != null && context.get() != null && !backgroundtasks) {
			if (context.get() instanceof GenericActivity && !((GenericActivity) context.get()).isEnabled()) {
				((GenericActivity) context.get()).enable();
			}
		}
	}

}
