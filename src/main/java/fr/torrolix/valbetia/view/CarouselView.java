/*
 * A turntable carousel with a 45 maximum theta, fed from a list of ImageViews, whose drag
 * scrolling moves a third as far as the finger. setAdapter wraps the images in a
 * TurnTableImageSelectorAdapter and selects the first one. onScroll toggles selection-change
 * suppression depending on whether callbacks during fling are wanted, then tracks the reduced
 * distance.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import fr.torrolix.view.GenericTurnTableCarouselView;
import fr.torrolix.view.carousel.adapter.TurnTableImageSelectorAdapter;

import java.util.List;

public class CarouselView extends GenericTurnTableCarouselView {

	public CarouselView(Context context) {
		super(context);
	}

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getDEFAULT_MAX_THETA() {
		return 45;
	}

	@Override
	protected SpinnerAdapter initAdapter(TypedArray tarray) {
		// Builds no adapter from the styled attributes; the list overload of setAdapter supplies
		// one instead.
		return null;
	}

	public void setAdapter(List<ImageView> images) {
		if (images != null) {
			TurnTableImageSelectorAdapter adapter = new TurnTableImageSelectorAdapter(
					getContext());
			adapter.init(images);
			setAdapter(adapter);
			setNextSelectedPositionInt(0);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (!mShouldCallbackDuringFling) {

			if (mIsFirstScroll) {
				if (!mSuppressSelectionChanged) {
					mSuppressSelectionChanged = true;
				}
				// Only the first scroll event of a gesture posts this runnable, which runs after
				// SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT.
				postDelayed(mDisableSuppressSelectionChangedRunnable,
						SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
			}

		} else {
			if (mSuppressSelectionChanged)
				mSuppressSelectionChanged = false;
		}

		// Track the motion
		int scrolledDistanceModified = ((int) distanceX) / 3;
		// The float is truncated before integer division, e.g. 10.7 becomes 10 and then 3, and -5
		// becomes -1; drags under 3 pixels per event move nothing.
		trackMotionScroll(scrolledDistanceModified);

		// Cleared so later events of the same gesture do not post the runnable again.
		mIsFirstScroll = false;
		return true;
	}
}
