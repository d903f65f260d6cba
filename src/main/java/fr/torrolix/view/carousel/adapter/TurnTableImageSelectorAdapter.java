package fr.torrolix.view.carousel.adapter;

import android.content.Context;

/**
 * Image adapter without reflection, filled in code through init(List).
 */
public class TurnTableImageSelectorAdapter extends TurnTableImageAdapter {

	public TurnTableImageSelectorAdapter(Context context) {
		super(context);
	}
}
