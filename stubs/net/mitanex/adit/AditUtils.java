/*
 * Stand-in for AditUtils, the helpers of the Adit ad SDK whose sources are missing here. Part of a
 * plain ad-service stand-in that lets AditView and MetaDataGetter run; it names no ad server.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

class AditUtils {

	/**
	 * The activity at the top of context's parents (an activity inside a TabActivity gives the
	 * TabActivity), or context itself when it is no activity.
	 */
	static Context getTopContext(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null)
				activity = activity.getParent();
			return activity;
		}
		return context;
	}

	/**
	 * The string meta-data named key of the application (AndroidManifest.xml), or null.
	 */
	static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData != null ? info.metaData.getString(key) : null;
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The image at path on the class path (e.g. "net/mitanex/adit/media/close.png"), or null when
	 * there is none.
	 */
	static Drawable getDrawableFromJar(String path) {
		InputStream is = AditUtils.class.getClassLoader().getResourceAsStream(path);
		if (is == null)
			return null;
		try {
			return Drawable.createFromStream(is, path);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The address that inventory requests start with. The stand-in picks none of the servers that
	 * AditConstant lists: it gives AditConstant.ADIT_SERVER once something has assigned it, and
	 * otherwise an empty address, so the request fails and the view reports that it got no ad.
	 */
	static String getAditServer() {
		return AditConstant.ADIT_SERVER != null ? AditConstant.ADIT_SERVER : "";
	}
}
