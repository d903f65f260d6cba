/*
 * Waits a delay on the worker thread, 5000 ms unless one is given. Then, from onPostExecute on the
 * UI thread, it starts an activity with the stored intent.
 */
package fr.torrolix.task;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.SoftReference;

public class ThrowIntentAfterDelayTask implements IOCancelTask {
	private static final long DEFAULT_SLEEPING_TIME = 5000;
	private long sleepingtime = DEFAULT_SLEEPING_TIME;
	private Intent intent;
	private SoftReference<Context> context;

	public ThrowIntentAfterDelayTask(Context context, Intent intent, long sleepingtime) {
		this.context = new SoftReference<Context>(context);
		this.intent = intent;
		this.sleepingtime = sleepingtime;
	}

	public ThrowIntentAfterDelayTask(Context context, Intent intent) {
		this(context, intent, DEFAULT_SLEEPING_TIME);
	}

	@Override
	public void doInBackground() {
		try {
			// An interrupt only cuts the wait short; onPostExecute still starts the intent if the
			// runner calls it.
			Thread.sleep(sleepingtime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPostExecute() {
		if (context != null && context.get() != null && intent != null) {
			context.get().startActivity(intent);
		}
	}

	/**
	 * Under GenericCancelAsyncTask a cancel skips onPostExecute, so the intent is not started.
	 */
	@Override
	public void onCancel() {
		// Do nothing
	}
}
