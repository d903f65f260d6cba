package fr.torrolix.view.carousel.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the turntable carousels: a view group whose children are the views of an adapter, in
 * adapter order (child i shows position i). It keeps the selected position and reports taps on
 * items; subclasses build the children and lay them out.
 */
public abstract class TurnTableCarouselAdapter<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	/**
	 * Called when an item of the carousel has been tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(TurnTableCarouselAdapter<?> parent, View view, int position, long id);
	}

	protected T mAdapter;
	protected OnItemClickListener mOnItemClickListener;
	/** Position shown in front */
	protected int mSelectedPosition = INVALID_POSITION;
	/** Position to bring in front at the next layout */
	protected int mNextSelectedPosition = INVALID_POSITION;
	/** While true, selection changes are not passed on to the children */
	protected boolean mSuppressSelectionChanged;

	public TurnTableCarouselAdapter(Context context) {
		super(context);
	}

	public TurnTableCarouselAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TurnTableCarouselAdapter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Plays the click sound and calls the listener, if there is one.
	 * @return true if a listener was called
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	/**
	 * The position is brought in front, without animation, at the next layout.
	 */
	protected void setNextSelectedPositionInt(int position) {
		mNextSelectedPosition = position;
		requestLayout();
	}

	protected void setSelectedPositionInt(int position) {
		if (position != mSelectedPosition) {
			mSelectedPosition = position;
			selectionChanged();
		}
	}

	/**
	 * Puts the selected child, and only it, in the selected state, unless selection changes are
	 * suppressed.
	 */
	protected void selectionChanged() {
		if (!mSuppressSelectionChanged) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(i == mSelectedPosition);
			}
		}
	}
}
