package fr.torrolix.task.image;

import android.view.View;
import android.widget.ImageView;

import fr.torrolix.io.FileUtils;
import fr.torrolix.task.FileDownloadTask;
import fr.torrolix.utils.PictureUtils;

import java.lang.ref.SoftReference;

/**
 * Downloads an image file and shows it in an ImageView once the download has finished. The view is
 * held softly so a pending task does not keep it alive.
 */
public class ImageLoaderTask extends FileDownloadTask {

	protected SoftReference<ImageView> view;

	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 */
	public ImageLoaderTask( ImageView view , String url )
	{
		// The view is dereferenced for its context before anything else, so a null view throws
		// here. The cache file name is derived from the URL.
		super(view.getContext(), url,  FileUtils.createFileNameFromURL(url),true );
		// save ImageView in a softreference for prevent memory leak
		this.view = new SoftReference<ImageView>(view);
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param storecache store file into local temp directory
	 */
	public ImageLoaderTask( ImageView view , String url , boolean storecache )
	{
		super(view.getContext(), url,  FileUtils.createFileNameFromURL(url) , storecache );
		// save ImageView in a softreference for prevent memory leak
		this.view = new SoftReference<ImageView>(view);
	}

	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param cachetime cache time of the downloaded file
	 */
	public ImageLoaderTask( ImageView view , String url , long cachetime )
	{
		super(view.getContext(), url,  FileUtils.createFileNameFromURL(url) , cachetime );
		// save ImageView in a softreference for prevent memory leak
		this.view = new SoftReference<ImageView>(view);
	}

	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param filename save the file with given filename into a local temp directory
	 */
	public ImageLoaderTask( ImageView view , String url , String filename )
	{
		super(view.getContext(), url,  filename,true );
		// save ImageView in a softreference for prevent memory leak
		this.view = new SoftReference<ImageView>(view);
	}
	/**
	 * create a new ImageLoader Task
	 *
	 * @param view the picture view
	 * @param url url to download the picture file
	 * @param filename save the file with given filename into a local temp directory
	 * @param storecache store download file into local temp directory
	 */
	public ImageLoaderTask( ImageView view , String url , String filename , boolean storecache )
	{
		super(view.getContext(), url,  filename, storecache );
		// save ImageView in a softreference for prevent memory leak
		this.view = new SoftReference<ImageView>(view);
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.FileDownloadTask#onPostExecute()
	 */
	@Override
	public void onPostExecute()
	{
		// The image is set only if the view is still reachable and the download produced a regular
		// file. Otherwise the view is left untouched.
		if( view != null && view.get() != null && downloadedfile != null && downloadedfile.isFile() )
			setImage( view.get() );
	}

	/**
	 * Subclasses override this to change how the file is decoded. It returns whether the image was
	 * applied.
	 */
	protected boolean setImage( ImageView imageview ) {
		boolean ok = PictureUtils.setImage(imageview, downloadedfile);
		// Visibility changes only when the picture was set, so a failed decode keeps the view's
		// previous state.
		if( ok ) imageview.setVisibility(View.VISIBLE);
		return ok;
	}

}
