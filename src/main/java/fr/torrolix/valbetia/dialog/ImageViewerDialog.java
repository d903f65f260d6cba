/*
 * Shows an image under a title row, preferring a local "_hd.png" sibling of the given URI when
 * that file exists. The dialog is shown first, then the bitmap is read in a background
 * GenericCancelAsyncTask and placed in the ImageView when the task finishes.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.utils.PictureUtils;

import java.io.File;

public class ImageViewerDialog extends Dialog {

	private Button okButton;
	private LinearLayout titleView;
	private ImageView imageView;
	private String dialogTitle;
	private String path;

	public ImageViewerDialog(Activity context, String uri) {
		super(context, R.style.dialog_noframe);
		setContentView(R.layout.dialog_imageviewer);
		dialogTitle = context.getResources().getString(R.string.app_name);
		// path must be set before initView, because the background task started there reads it.
		this.path = getHighQualityPath(uri);
		initView();
	}

	// Uses the "_hd.png" variant of the image when it exists locally
	private String getHighQualityPath(String uri) {
		// Drops the last four characters, assuming a four-character extension such as ".jpg":
		// "a/pic.jpg" becomes "a/pic_hd.png". A URI shorter than four characters makes substring
		// throw.
		String filePath = uri.substring(0, uri.length() - 4) + "_hd.png";

		Uri myUri = Uri.parse(filePath);
		File myFile = FileUtils.getFileFromUri(getContext() ,myUri);
		if (!myFile.exists()) {
			return uri;
		}else{
			return filePath;
		}
		
	}

	private void initView() {
		titleView = (LinearLayout) findViewById(R.id.dialog_imageviewer_title);
		imageView = (ImageView) findViewById(R.id.dialog_imageviewer_image);
		okButton = (Button) findViewById(R.id.dialog_imageviewer_button);

		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ImageViewerDialog.this.cancel();
			}
		};
		okButton.setOnClickListener(cancelListener);

		InfosItemView titleItem = new InfosItemView(getContext());
		titleItem.setTitleText(dialogTitle);
		titleView.addView(titleItem);
		// Shown before loading starts, so the dialog appears with an empty image until
		// onPostExecute runs.
		show();
		GenericCancelAsyncTask task = new GenericCancelAsyncTask(getContext());
		task.execute(
				new IOTask[] { new BitmapReaderTask() });
	}

	private Bitmap getPicture(Uri currentImageUri) {
		File file = FileUtils.getFileFromUri(getContext(), currentImageUri);
		return PictureUtils.getOrientedBitmap(getContext(), file);
	}

	private class BitmapReaderTask implements IOCancelTask {

		private Bitmap mBt;

		@Override
		public void doInBackground() {
			Uri currentImageUri = Uri.parse(path);
			// Decoding runs in the background; the result only reaches the view in onPostExecute.
			mBt = getPicture(currentImageUri);
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onPostExecute() {
			imageView.setImageBitmap(mBt);
		}

	}
}
