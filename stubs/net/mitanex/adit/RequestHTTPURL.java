/*
 * Stand-in for RequestHTTPURL of the Adit ad SDK whose sources are missing here: reads the text at
 * the address its caller gives, on a background thread, and answers through the callback. Part of
 * a plain ad-service stand-in; it names no server itself.
 */
package net.mitanex.adit;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RequestHTTPURL extends AsyncTask<String, Void, String> {

	private final RequestHTTPURLCallBack callBack;

	/**
	 * Set when the request failed.
	 */
	private boolean failed = false;

	RequestHTTPURL(RequestHTTPURLCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream is = connection.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = is.read(buffer)) != -1)
					data.write(buffer, 0, read);
				is.close();
				return data.toString("UTF-8");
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
	protected void onPostExecute(String data) {
		if (failed)
			callBack.dataReceptionFailed();
		else
			callBack.dataReceived(data);
	}
}
