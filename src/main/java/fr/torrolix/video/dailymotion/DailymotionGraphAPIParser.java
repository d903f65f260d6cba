/*
 * Turns JSON text into DMUser, DMUserVideos or DMVideo objects with one shared Gson instance; each
 * parse method returns null when the text is null or empty or when Gson throws.
 */
package fr.torrolix.video.dailymotion;

import com.google.gson.Gson;

public class DailymotionGraphAPIParser {

	protected Gson gson;

	/**
	 * Protected, so only code in this package or a subclass can create a parser.
	 */
	protected DailymotionGraphAPIParser() {
		this.gson = new Gson();
	}

	public DMUser parseUser(String jsondatats) {

		DMUser result = null;

		if (jsondatats != null && jsondatats.length() > 0) {

			try {
				result = this.gson.fromJson(jsondatats, DMUser.class);
			} catch (Exception e) {
			}

		}

		return result;

	}

	public DMUserVideos parseUserVideos(String jsondatats) {

		DMUserVideos result = null;

		if (jsondatats != null && jsondatats.length() > 0) {

			try {
				result = this.gson.fromJson(jsondatats, DMUserVideos.class);
			} catch (Exception e) {
			}

		}

		return result;

	}

	public DMVideo parseVideo(String jsondatats) {

		DMVideo result = null;

		if (jsondatats != null && jsondatats.length() > 0) {

			try {
				result = this.gson.fromJson(jsondatats, DMVideo.class);
			} catch (Exception e) {
			}

		}

		return result;

	}

}
