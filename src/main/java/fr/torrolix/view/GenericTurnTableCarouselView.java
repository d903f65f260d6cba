package fr.torrolix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.SpinnerAdapter;

import fr.torrolix.R;
import fr.torrolix.view.carousel.adapter.TurnTableCarouselAdapter;
import fr.torrolix.view.carousel.adapter.TurnTableImageAdapter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Turntable carousel. The adapter's views stand at even angles on a round table seen at Theta
 * degrees from its edge, so on screen they lie on an ellipse: the item in front is the selected
 * one, the items further back are smaller and drawn behind. Dragging turns the table, a fling spins
 * it, and it always comes to rest with an item in front. A tap on an item turns it to the front and
 * is reported to the OnItemClickListener.
 */
public class GenericTurnTableCarouselView extends TurnTableCarouselAdapter<SpinnerAdapter>
		implements GestureDetector.OnGestureListener {

	/**
	 * Time after the first scroll of a drag during which a fling may still follow
	 */
	protected static final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;
	private static final float DEFAULT_MAX_THETA = 15;
	private static final int DEFAULT_ANIMATION_DURATION = 400;
	/** Scale of an item at the back of the table; the item in front has scale 1 */
	private static final float BACK_SCALE = 0.5f;

	/** If false, selection changes are held back while the table spins */
	protected boolean mShouldCallbackDuringFling = true;
	/** True between the touch down and the first scroll of a drag */
	protected boolean mIsFirstScroll;
	protected Runnable mDisableSuppressSelectionChangedRunnable = new Runnable() {

		@Override
		public void run() {
			mSuppressSelectionChanged = false;
			selectionChanged();
		}
	};

	private GestureDetector mGestureDetector;
	private ValueAnimator mAnimator;
	private int mAnimationDuration;
	private int mGravity;
	/** Angle between the table and the line of sight, in degrees: 0 shows it edge-on */
	private float mTheta;
	/** The table has room for at least this many items */
	private int mMinQuantity;
	/** Only the first items of the adapter, up to this number, are put on the table */
	private int mMaxQuantity;
	/** How far the table has turned, in degrees: item i is in front at i * getStep() */
	private float mTurn;
	/** Horizontal radius of the table on screen, in pixels */
	private float mRadius;
	private int mItemWidth;
	private int mItemHeight;
	/** Child indexes from the back of the table to the front */
	private Integer[] mDrawingOrder = new Integer[0];
	private final Rect mRect = new Rect();
	private final Rect mTableRect = new Rect();

	public GenericTurnTableCarouselView(Context context) {
		this(context, null);
	}

	public GenericTurnTableCarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GenericTurnTableCarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, this);
		setChildrenDrawingOrderEnabled(true);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Carousel, defStyle, 0);
		mAnimationDuration = a.getInt(R.styleable.Carousel_android_animationDuration, DEFAULT_ANIMATION_DURATION);
		mGravity = a.getInt(R.styleable.Carousel_android_gravity, Gravity.CENTER);
		float maxTheta = a.getFloat(R.styleable.Carousel_maxTheta, getDEFAULT_MAX_THETA());
		mTheta = Math.max(-maxTheta, Math.min(maxTheta, a.getFloat(R.styleable.Carousel_Theta, maxTheta)));
		mMinQuantity = a.getInt(R.styleable.Carousel_minQuantity, 1);
		mMaxQuantity = a.getInt(R.styleable.Carousel_maxQuantity, Integer.MAX_VALUE);
		SpinnerAdapter adapter = initAdapter(a);
		if (adapter != null) {
			setAdapter(adapter);
			setNextSelectedPositionInt(a.getInt(R.styleable.Carousel_SelectedItem, 0));
		}
		a.recycle();
	}

	/**
	 * Default of the maxTheta attribute, the largest tilt of the table; Theta defaults to it.
	 */
	protected float getDEFAULT_MAX_THETA() {
		return DEFAULT_MAX_THETA;
	}

	/**
	 * Builds the adapter from the layout attributes: the drawables of the Items array, reflected
	 * if UseReflection is true.
	 * @return the adapter, or null if Items is not set
	 */
	protected SpinnerAdapter initAdapter(TypedArray tarray) {
		int itemsId = tarray.getResourceId(R.styleable.Carousel_Items, 0);
		if (itemsId == 0) {
			return null;
		}
		TypedArray items = getResources().obtainTypedArray(itemsId);
		TurnTableImageAdapter adapter = new TurnTableImageAdapter(getContext(),
				tarray.getBoolean(R.styleable.Carousel_UseReflection, false));
		adapter.init(items);
		items.recycle();
		return adapter;
	}

	/**
	 * Replaces the items by the views of the adapter; the first one comes in front at the next
	 * layout unless setNextSelectedPositionInt says otherwise.
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		stopAnimation();
		removeAllViewsInLayout();
		mAdapter = adapter;
		mTurn = 0;
		mSelectedPosition = INVALID_POSITION;
		int count = adapter == null ? 0 : Math.min(adapter.getCount(), mMaxQuantity);
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mItemWidth = 0;
		mItemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			mItemWidth = Math.max(mItemWidth, child.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
		}
		// Wrapped, the table is three items wide
		int width = 3 * mItemWidth + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight + (int) (2 * mItemWidth * Math.abs(Math.sin(Math.toRadians(mTheta))))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mNextSelectedPosition >= 0 && mNextSelectedPosition < getChildCount()) {
			stopAnimation();
			mTurn = mNextSelectedPosition * getStep();
		}
		mNextSelectedPosition = INVALID_POSITION;
		turnTo(mTurn);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int drawingPosition) {
		return mDrawingOrder.length == childCount ? mDrawingOrder[drawingPosition] : drawingPosition;
	}

	/**
	 * Angle between two items on the table, in degrees
	 */
	private float getStep() {
		return 360f / Math.max(getChildCount(), mMinQuantity);
	}

	/**
	 * Sets the turn of the table, places the items and selects the one nearest to the front.
	 */
	private void turnTo(float turn) {
		mTurn = turn;
		int count = getChildCount();
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		float sinTheta = (float) Math.abs(Math.sin(Math.toRadians(mTheta)));
		// In a view larger than the wrapped table (three items wide), the items grow until the
		// table fills it
		float zoom = mItemWidth <= 0 ? 1 : Math.max(1, Math.min(mRect.width() / (3f * mItemWidth),
				mRect.height() / (mItemHeight + 2 * mItemWidth * sinTheta)));
		mRadius = Math.max(0, (mRect.width() - zoom * mItemWidth) / 2f);
		float radiusY = Math.min(mRadius * sinTheta, Math.max(0, (mRect.height() - zoom * mItemHeight) / 2f));
		Rect table = mTableRect;
		Gravity.apply(mGravity, (int) (2 * mRadius + zoom * mItemWidth), (int) (2 * radiusY + zoom * mItemHeight), mRect, table);
		// Tilted towards the viewer, the front of the table is its lowest part on screen
		if (mTheta < 0) {
			radiusY = -radiusY;
		}

		final float[] depths = new float[count];
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double angle = Math.toRadians(i * getStep() - mTurn);
			float x = table.exactCenterX() + mRadius * (float) Math.sin(angle);
			float y = table.exactCenterY() + radiusY * (float) Math.cos(angle);
			// 0 in front, 1 at the back
			depths[i] = (1 - (float) Math.cos(angle)) / 2;
			int left = Math.round(x - child.getMeasuredWidth() / 2f);
			int top = Math.round(y - child.getMeasuredHeight() / 2f);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			float scale = zoom * (1 - (1 - BACK_SCALE) * depths[i]);
			child.setScaleX(scale);
			child.setScaleY(scale);
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				return Float.compare(depths[rhs], depths[lhs]);
			}
		});
		mDrawingOrder = order;
		invalidate();
		setSelectedPositionInt(getNearestPosition(mTurn));
	}

	/**
	 * @return the item nearest to the front when the table has turned by turn degrees
	 */
	private int getNearestPosition(float turn) {
		int nearest = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			if (nearest == INVALID_POSITION
					|| Math.abs(getTurnToFront(i, turn)) < Math.abs(getTurnToFront(nearest, turn))) {
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * @return the shortest turn, in degrees, that brings the item in front from the given turn
	 */
	private float getTurnToFront(int position, float turn) {
		float angle = (position * getStep() - turn) % 360;
		if (angle >= 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * Turns the table by the arc of deltaX pixels at its front: a positive value brings the items
	 * on the right towards the front.
	 */
	protected void trackMotionScroll(int deltaX) {
		turnTo(mTurn + (float) Math.toDegrees(deltaX / Math.max(1f, mRadius)));
	}

	/**
	 * Animates the table to the turn that brings the item nearest to the given turn in front.
	 */
	private void animateTo(float turn) {
		stopAnimation();
		int position = getNearestPosition(turn);
		if (position == INVALID_POSITION) {
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mTurn, turn + getTurnToFront(position, turn));
		mAnimator.setDuration(mAnimationDuration);
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				turnTo((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				if (mSuppressSelectionChanged) {
					mSuppressSelectionChanged = false;
					selectionChanged();
				}
			}
		});
		mAnimator.start();
	}

	/**
	 * Stops the table where it is, without the end of the animation.
	 */
	private void stopAnimation() {
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Neither a fling nor a tap has set the table moving: it comes to rest on the nearest item
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAnimator == null) {
			animateTo(mTurn);
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		stopAnimation();
		mIsFirstScroll = true;
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// When callbacks are off during a fling, the first scroll suppresses selection changes
		// until the timeout re-enables them, unless a fling comes first.
		if (!mShouldCallbackDuringFling) {
			if (mIsFirstScroll) {
				mSuppressSelectionChanged = true;
				postDelayed(mDisableSuppressSelectionChangedRunnable, SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
			}
		} else {
			mSuppressSelectionChanged = false;
		}
		trackMotionScroll((int) distanceX);
		mIsFirstScroll = false;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!mShouldCallbackDuringFling) {
			removeCallbacks(mDisableSuppressSelectionChangedRunnable);
			mSuppressSelectionChanged = true;
		}
		// A decelerating spin that starts at the finger's speed covers speed * duration / 2
		float distance = -velocityX * mAnimationDuration / 2000f;
		animateTo(mTurn + (float) Math.toDegrees(distance / Math.max(1f, mRadius)));
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// From the front of the table to the back
		for (int i = mDrawingOrder.length - 1; i >= 0; i--) {
			int position = mDrawingOrder[i];
			View child = getChildAt(position);
			child.getHitRect(mRect);
			if (mRect.contains((int) e.getX(), (int) e.getY())) {
				animateTo(mTurn + getTurnToFront(position, mTurn));
				performItemClick(child, position, mAdapter.getItemId(position));
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
