/*
 * Wraps one image and a separate cross icon in an inflated layout, forwarding image setters and
 * click listeners to the image and delete clicks to the cross. Construction inflates first and
 * looks up both children next, which every other method needs.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.torrolix.valbetia.R;

public class MediaPictoView extends RelativeLayout {
	
	private ImageView media;
	private ImageView cross;

	public MediaPictoView(Context context) {
		this(context, null);
	}
	
	/**
	 * Delegates first so the children exist before the resource is applied to the image.
	 */
	public MediaPictoView(Context context, int drw) {
		this(context, null);
		setImageResource(drw);
	}
	
	public MediaPictoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}
	
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_media_item, this);
	}
	
	protected void initWidgets() {
		media = (ImageView) findViewById(R.id.view_media_item_img);
		cross = (ImageView) findViewById(R.id.view_media_item_cross);
	}
	
	public ImageView getMeidaImageView(){
		return media;
	}

	public void setImageBitmap(Bitmap orientedShrinkBitmap) {
		media.setImageBitmap(orientedShrinkBitmap);
		
	}

	public void setImageResource(int pictureID) {
		media.setImageResource(pictureID);
	}

	/**
	 * Only the cross receives this listener; clicks on the image itself go through
	 * setOnMediaClickListener.
	 */
	public void setOnDeleteListener(OnClickListener onClickListener) {
		cross.setOnClickListener(onClickListener);
	}

	public Drawable getDrawable() {
		return media.getDrawable();
	}

	public void setImageDrawable(Drawable drawable) {
		media.setImageDrawable(drawable);	
	}

	public void setOnMediaClickListener(OnClickListener onClickListener) {
		media.setOnClickListener(onClickListener);
		
	}

	/**
	 * Collapses the cross, so the delete listener can no longer be reached by tapping.
	 */
	public void disableCross() {
		cross.setVisibility(View.GONE);
		
	}



}
