package fr.torrolix.listener;

import android.app.Activity;
import android.content.DialogInterface;

import fr.torrolix.activity.GenericActivity;

import java.lang.ref.SoftReference;

/**
 * Dialog button that quits the application: the activity ends with EXIT_RESULTCODE, so each
 * GenericActivity that started it for a result ends in turn (see GenericActivity.onActivityResult).
 */
public class ExitOnClickListener implements DialogInterface.OnClickListener {

	private SoftReference<Activity> activity;

	public ExitOnClickListener(Activity activity) {
		this.activity = new SoftReference<Activity>(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.get() != null) {
			activity.get().setResult(GenericActivity.EXIT_RESULTCODE);
			activity.get().finish();
		}
	}

}
