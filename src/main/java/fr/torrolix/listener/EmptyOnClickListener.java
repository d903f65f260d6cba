package fr.torrolix.listener;

import android.view.View;

/**
 * Listener that does nothing: set on a view, it swallows the clicks so that they do not reach the
 * views beneath it.
 */
public class EmptyOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		// vide
	}

}
