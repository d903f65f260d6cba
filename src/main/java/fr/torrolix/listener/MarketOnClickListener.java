package fr.torrolix.listener;

import android.content.Context;

public class MarketOnClickListener extends ActionOnClickListener {

	public MarketOnClickListener(Context context, String appname) {
		// appname is appended without encoding, so reserved characters must already be escaped.
		super(context, "market://search?q="+appname);
	}

}
