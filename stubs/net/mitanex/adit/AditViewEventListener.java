/*
 * Stand-in for AditViewEventListener of the Adit ad SDK whose sources are missing here: a click on
 * an ad. Part of a plain ad-service stand-in: the redirection address opens in the device's
 * browser at once, as the stand-in has no in-app browser and asks no confirmation (showURLInApp
 * and alertBeforeShowAd are not used).
 */
package net.mitanex.adit;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AditViewEventListener implements View.OnClickListener {

	private final AditViewEventListenerCallBack callBack;
	private final String redirectionURL;

	AditViewEventListener(AditViewEventListenerCallBack callBack, String redirectionURL, boolean showURLInApp,
			boolean alertBeforeShowAd) {
		this.callBack = callBack;
		this.redirectionURL = redirectionURL;
	}

	public void onClick(View v) {
		callBack.clickPerformed();
		if (redirectionURL != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectionURL));
			// The view may hold the application context (the HTML5 ad's WebView).
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(intent);
		}
	}
}
