package fr.torrolix.task.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import fr.torrolix.utils.DisplayUtils;
import fr.torrolix.utils.PictureUtils;

/**
 * An image loader that decodes the downloaded file scaled to a target width and height. When no
 * size is given, the target defaults to the screen size.
 */
public class ImageLoaderShrinkTask extends ImageLoaderTask {

	protected boolean optimized = false;
	protected int width,height;

	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 */
	public ImageLoaderShrinkTask( ImageView view , String url )
	{
		// Chains with optimized false through the parent's (view, url) constructor, which stores
		// the download in the cache.
		this( view , url , false );
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param filename save the file with given filename into a local temp directory
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , String filename )
	{
		// Chains with storecache set to true.
		this(view,url,filename,true);
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param filename save the file with given filename into a local temp directory
	 * @param storecache store download file into local temp directory
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , String filename , boolean storecache )
	{
		super(view,url,filename,storecache);
		setDefaultDimensions();
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param optimized 32 rgb
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , boolean optimized )
	{
		super(view,url);
		this.optimized = optimized;
		setDefaultDimensions();
	}

	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param cachetime cache time of the downloaded file
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , long cachetime )
	{
		super(view,url,cachetime);
		setDefaultDimensions();
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param cachetime cache time of the downloaded file
	 * @param width target width
	 * @param height target height
	 * @param optimized 32 rgb
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , long cachetime , int width , int height , boolean optimized )
	{
		// Constructors that take an explicit width and height skip setDefaultDimensions. Passing 0
		// for either one makes setImage decode at full size.
		super(view,url,cachetime);
		this.width = width;
		this.height = height;
		this.optimized = optimized;
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param cachetime cache time of the downloaded file
	 * @param width target width
	 * @param height target height
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , long cachetime , int width , int height )
	{
		// Chains with optimized false.
		this( view , url , cachetime , width , height , false );
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param storecache store download file into local temp directory
	 * @param width target width
	 * @param height target height
	 * @param optimized 32 rgb
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , boolean storecache , int width , int height , boolean optimized )
	{
		super(view,url,storecache);
		this.width = width;
		this.height = height;
		this.optimized = optimized;
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param width target width
	 * @param height target height
	 */
	public ImageLoaderShrinkTask( ImageView view , String url , int width , int height )
	{
		// Chains with cachetime 0L and optimized false.
		this( view , url , 0L , width , height , false );
	}

	/**
	 * This runs after super() has stored the view reference. If the view or its context is
	 * unavailable, width and height stay 0 and decoding is unscaled.
	 */
	protected void setDefaultDimensions()
	{
		if( view != null && view.get() != null && view.get().getContext() != null )
		{
			Context context = view.get().getContext();
			this.width = DisplayUtils.getScreenWidth(context);
			this.height = DisplayUtils.getScreenHeight(context);
		}
	}

	@Override
	protected boolean setImage( ImageView imageview ) {
		boolean ok = false;
		// Both dimensions must be positive for scaled decoding; a zero or negative value falls
		// back to the plain decode.
		if( width > 0 && height > 0 )
			ok = PictureUtils.setImage(imageview, downloadedfile , width, height , optimized);
		else ok = PictureUtils.setImage(imageview, downloadedfile);
		// The view is made visible only on success, so a failed decode leaves its visibility as it
		// was.
		if( ok ) imageview.setVisibility(View.VISIBLE);
		return ok;
	}

}
