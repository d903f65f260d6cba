package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;

import java.lang.ref.SoftReference;

/**
 * Dialog button that closes the dialog and, when needtoback is set, also leaves the activity that
 * owns the dialog, as the back key would.
 */
public class BackOnClickListener implements DialogInterface.OnClickListener {

	private SoftReference<Activity> activity;
	protected boolean needtoback;

	public BackOnClickListener(Activity activity) {
		this(activity, false);
	}

	public BackOnClickListener(Activity activity, boolean needtoback) {
		this.activity = new SoftReference<Activity>(activity);
		this.needtoback = needtoback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Finishes without setting a result, like the back key of a GenericActivity.
		if (needtoback && activity.get() != null) {
			activity.get().finish();
		}
	}

}
