/*
 * Stand-in for RequestURLBinaryDataCallBack of the Adit ad SDK whose sources are missing here: the
 * answer of a RequestURLBinaryData. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

import android.graphics.Bitmap;

interface RequestURLBinaryDataCallBack {

	/**
	 * The image read, null when the data was not an image.
	 */
	public void binaryDataReceived(Bitmap bitmap);

	public void binaryDataReceptionFailed();
}
