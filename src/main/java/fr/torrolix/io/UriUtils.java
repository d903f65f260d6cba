/*
 * Resolves a content Uri to a file path through the MediaStore data column, creates
 * timestamp-named targets for new images or videos (as MediaStore entries or as files under
 * external storage), and joins key/value pairs into a URL-encoded query string. The methods share
 * no state, and createHttpParamsQueryString calls createHttpParamQueryString once per map entry.
 */
package fr.torrolix.io;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class UriUtils {
	/**
	 * Type codes read by the media methods; any other value gives a null Uri or File.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static final String getPathFromContentUri(Context context, Uri contentUri)
	{
		String result = null;
		
		// Null is returned here and also when the query gives no cursor, no first row, or no data
		// column.
		if (context == null || contentUri == null)
			return result;
		
		
		
		String[] proj = { MediaStore.Images.Media.DATA };
		
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null)
			return result;
		
		try {
			if (cursor.moveToFirst())
			{
				// getColumnIndex gives -1 when the column is absent, so the index is checked
				// before reading.
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				
				if (column_index >= 0)
					result = cursor.getString(column_index);
			}
		} finally {
			// Closing in finally releases the cursor even when reading throws.
			cursor.close();
		}
		
		return result;	
	}
	
	/** Create a file Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(Context context, int type) {
		
		// The stamp has one-second resolution: eight date digits, an underscore, then six time
		// digits, so two calls within one second get the same title.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		Uri uri = null;
		ContentValues values = new ContentValues();
		
		String title = null;
		String desc = null;
		
		
		if (type == MEDIA_TYPE_IMAGE)
		{					
			title = "IMG_"+ timeStamp + ".jpg"; 
			desc = "Image capture by camera";
			values.put(MediaStore.Images.Media.TITLE, title);
			values.put(MediaStore.Images.Media.DESCRIPTION, desc);
			// insert returns the Uri of the new MediaStore row, which is what the caller receives.
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		else if (type == MEDIA_TYPE_VIDEO)
		{
			title = "VID_"+ timeStamp + ".mp4"; 
			desc = "Video capture by camera";
			values.put(MediaStore.Video.Media.TITLE, title);
			values.put(MediaStore.Video.Media.DESCRIPTION, desc);
			
			uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}			
		
		return uri;
	}
	
	/** Create a file Uri for saving an image or video */
	public static Uri getOutputMediaFileUri(int type) {

		File f = getOutputMediaFile(type);
		return f != null? Uri.fromFile(getOutputMediaFile(type)): null;
	}

	/** Create a File for saving an image or video */
	public static File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStorageDirectory(),
				"MyCameraApp");

		// Create the storage directory if it does not exist
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		File mediaFile = null;
		String path = null;
		
		// The only early null return is when the directory is missing and cannot be created.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		if (type == MEDIA_TYPE_IMAGE) {
			
			path = mediaStorageDir.getPath() + File.separator+ "IMG_"+ timeStamp + ".jpg";
			
			mediaFile = new File(path);
		} else if (type == MEDIA_TYPE_VIDEO) {				
			path = mediaStorageDir.getPath() + File.separator+ "VID_"+ timeStamp + ".mp4";				
			mediaFile = new File(path);
		}

		return mediaFile;
	}
	
	public static final String createHttpParamQueryString(String key, String value)
	{
		String querystring = "";
		
		if (key == null || value == null)
			return querystring;
		
		try {
			// Only the value is URL-encoded as UTF-8 and the key is appended as given, so key "q"
			// with value "a b" gives "q=a+b".
			querystring = new StringBuilder(String.valueOf(key)).append("=").append(URLEncoder.encode(value, "UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; if it did, the empty string would be returned.
			e.printStackTrace();
		}		
		
		return querystring;
	}
	
	public static final String createHttpParamsQueryString(Map<String, String> params)
	{
		StringBuilder sb = new StringBuilder();
		String querystring = null;
		
		if (params == null || params.keySet() == null)
			return sb.toString();
		
		for (String key: params.keySet())
		{
			querystring = createHttpParamQueryString(key, params.get(key));
			
			// Null keys or values give an empty string, and the pair is skipped.
			if (querystring != null && querystring.length() > 1)
			{
				// The ampersand goes before every pair except the first.
				if (sb.length() > 1)
					sb.append("&");
				
				sb.append(querystring);
			}				
		}
		
		// Pairs appear in the map's key iteration order.
		return sb.toString();
	}
	

}
