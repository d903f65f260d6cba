/*
 * Polls on its own thread: every sleeptime ms it runs execute, and each time isCorrectlyDone holds
 * it sends an empty Message to the handler. The loop keeps going after a success. It ends only
 * when setActive(false) is called or the activity or handler has been cleared.
 */
package fr.torrolix.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Defines a triggered activity, which checks every N ms some conditions and
 * does some things asynchronously, triggers at the end.
 */
public abstract class TriggeredRunnable implements Runnable {
	private static final int DEFAULT_SLEEPTIME = 2000;
	protected int sleeptime = DEFAULT_SLEEPTIME;
	protected SoftReference<Activity> activity;
	protected SoftReference<Handler> handler;
	/**
	 * Volatile so that a setActive call from another thread is seen by the loop in run.
	 */
	protected volatile boolean active = true;

	public TriggeredRunnable(Activity activity, Handler handler) {
		this.activity = new SoftReference<Activity>(activity);
		this.handler = new SoftReference<Handler>(handler);
	}

	@Override
	public void run() {
		while (active && activity != null && activity.get() != null && handler != null && handler.get() != null) {
			try {
				// With the default 2000, execute first runs 2 s after start; an interrupt only
				// shortens one wait.
				Thread.sleep(sleeptime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			execute();
			if (isCorrectlyDone()) {
				postExecute();
			}
		}
	}

	protected abstract boolean isCorrectlyDone();

	protected void postExecute() {
		handler.get().sendMessage(new Message());
	}

	protected abstract void execute();

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
