package fr.torrolix.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import fr.torrolix.R;

/**
 * Ready-made intents for common requests.
 */
public class IntentUtils {

	/**
	 * Picks a picture among the images of the media store. The result data holds the content URI
	 * of the chosen image, which FileUtils.getFileFromUri turns into its file.
	 */
	public static final Intent getPicturePicker(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return Intent.createChooser(intent, activity.getString(R.string.choose_picture));
	}

}
