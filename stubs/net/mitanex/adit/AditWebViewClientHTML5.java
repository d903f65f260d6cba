/*
 * Stand-in for AditWebViewClientHTML5 of the Adit ad SDK whose sources are missing here: the
 * WebViewClient of an HTML5 ad. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AditWebViewClientHTML5 extends WebViewClient {

	private final AditViewEventListener eventListener;

	AditWebViewClientHTML5(AditViewEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * A link followed inside the ad counts as a click on the ad; the WebView stays on the ad.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		eventListener.onClick(view);
		return true;
	}
}
