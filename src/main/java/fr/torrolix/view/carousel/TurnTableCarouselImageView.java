package fr.torrolix.view.carousel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image shown on a turntable carousel. It knows its position in the adapter that built it.
 */
public class TurnTableCarouselImageView extends ImageView {

	private int index;

	public TurnTableCarouselImageView(Context context) {
		super(context);
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
