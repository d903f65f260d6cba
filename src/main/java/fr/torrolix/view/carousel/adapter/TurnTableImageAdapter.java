package fr.torrolix.view.carousel.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fr.torrolix.view.carousel.TurnTableCarouselImageView;

import java.util.List;

/**
 * Adapter over image views built up front. getView returns the same view for a position every time
 * and ignores convertView. getCount() is 0 until init() runs.
 */
public class TurnTableImageAdapter extends BaseAdapter {

	protected Context context;
	protected Drawable[] drawables;
	protected TurnTableCarouselImageView[] images;
	protected boolean reflected;
	protected int reflectionGap = 4;

	public TurnTableImageAdapter(Context context, boolean reflected) {
		this.context = context;
		this.reflected = reflected;
	}
	
	public TurnTableImageAdapter(Context context) {
		this(context, false);
	}

	/**
	 * Replaces any earlier set. Each view is told its position through setIndex.
	 */
	public void init(TypedArray array) {
		images = new TurnTableCarouselImageView[array.length()];
		drawables = new Drawable[array.length()];
		for (int i = 0; i < array.length(); i++) {
			drawables[i] = array.getDrawable(i);
			TurnTableCarouselImageView imageView = createImage(drawables[i]);
			imageView.setIndex(i);
			images[i] = imageView;
		}
	}
	
	/**
	 * Only the drawables of the given views are used; the views themselves are not shown.
	 */
	public void init(List<ImageView> array) {
		images = new TurnTableCarouselImageView[array.size()];
		drawables = new Drawable[array.size()];
		for (int i = 0; i < array.size(); i++) {
			drawables[i] = array.get(i).getDrawable();
			TurnTableCarouselImageView imageView = createImage(drawables[i]);
			imageView.setIndex(i);
			images[i] = imageView;
		}
	}
	
	public int getCount() {
		return images == null ? 0 : images.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}

	protected TurnTableCarouselImageView createImage(Drawable drawable) {
		TurnTableCarouselImageView imageView = new TurnTableCarouselImageView(context);
		// Fixed size of 65×140 in pixels, not dip.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(65, 140));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (reflected) {
			// getCurrent() takes the drawable for the current state. It must be a BitmapDrawable,
			// or the cast in createReflectedBitmap fails.
			imageView.setImageBitmap(createReflectedBitmap(drawable.getCurrent()));
		}  else {
			imageView.setImageDrawable(drawable);
		}
		return imageView;
	}

	/**
	 * Result height is height + height/2. For a 100×200 bitmap the result is 100×300: the original
	 * fills rows 0–199, the gap starts at row 200, and the flipped lower half is drawn from row
	 * 204.
	 */
	protected Bitmap createReflectedBitmap(Drawable drawable) {

		Bitmap originalbitmap = ((BitmapDrawable) drawable).getBitmap();
	
		int width = originalbitmap.getWidth();
		int height = originalbitmap.getHeight();
		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		// Mirrors vertically, so the crop of rows height/2 to height comes out bottom edge first.
		matrix.preScale(1, -1);
		 
		// Create a Bitmap with the flip matrix applied to it.
		// We only want the bottom half of the image.
		Bitmap reflectionImage = Bitmap.createBitmap(originalbitmap, 0, height / 2, width, height / 2, matrix, false);
		
		// Create a new bitmap with same width but taller to fit reflection
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
		
		// Create a new Canvas with the bitmap that's big enough for
		// the image plus gap plus reflection
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw in the original image
		canvas.drawBitmap(originalbitmap, 0, 0, null);
		// Draw in the gap
		Paint deafaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);
		// Draw in the reflection
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		// Create a shader that is a linear gradient that covers the reflection
		Paint paint = new Paint();
		// Alpha fades from 0x70 at the original's bottom edge to 0. With DST_IN only the
		// gradient's alpha matters: it scales the pixels already drawn, so the reflection fades
		// out downward.
		LinearGradient shader = new LinearGradient(0, originalbitmap.getHeight(), 0, bitmapWithReflection.getHeight()
			+ reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		// Set the paint to use this shader (linear gradient)
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
		return bitmapWithReflection;

	}

}
