/*
 * Stand-in for RequestURLBinaryData of the Adit ad SDK whose sources are missing here: reads the
 * image at the address its caller gives, on a background thread, and answers through the callback.
 * Part of a plain ad-service stand-in; it names no server itself.
 */
package net.mitanex.adit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RequestURLBinaryData extends AsyncTask<String, Void, Bitmap> {

	private final RequestURLBinaryDataCallBack callBack;

	/**
	 * Set when the request failed.
	 */
	private boolean failed = false;

	RequestURLBinaryData(RequestURLBinaryDataCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream is = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			AditLogger.printLog("Error - request failed: " + e);
			failed = true;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (failed)
			callBack.binaryDataReceptionFailed();
		else
			callBack.binaryDataReceived(bitmap);
	}
}
