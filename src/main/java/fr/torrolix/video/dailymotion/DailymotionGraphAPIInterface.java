package fr.torrolix.video.dailymotion;

import android.content.Context;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.io.UriUtils;

import java.util.HashMap;

/**
 * Every fetch returns null when the response is null, empty or cannot be parsed into the target
 * class.
 */
public class DailymotionGraphAPIInterface {

	protected Context context;
	protected DailymotionGraphAPIParser parser;

	/**
	 * These instance fields decide which fields this instance requests. The static _FIELDSVALUE
	 * constants are not read by this class.
	 */
	protected String userfields = "avatar_large_url,avatar_medium_url,avatar_small_url,"
			+ "description,created_time,gender,id,"
			+ "language,screenname,status,type,url,"
			+ "username,videos_total,videostar,views_total";

	protected String videorequestedfields = "aspect_ratio,available_formats,channel,country,"
			+ "created_time,description,duration,embed_html,embed_url,"
			+ "filmstrip_small_url,id,language,mode,modified_time,owner,rating,"
			+ "ratings_total,comments_total,swf_url,thumbnail_large_url,"
			+ "thumbnail_medium_url,thumbnail_small_url,thumbnail_url,title,type,url,views_total";

	public DailymotionGraphAPIInterface(Context context) {

		this.context = context;

		this.parser = new DailymotionGraphAPIParser();

	}

	/**
	 * 
	 * This method is used to fetch user info based on the specified name
	 * 
	 * @param username
	 * 
	 * @return The user object or null
	 * 
	 */

	public DMUser getUserInfos(String username) {

		// The username is concatenated into the path exactly as given.
		String url = DailymotionGraphAPIStatic.USER_URL + username + "?"
				+ getFieldsQueryString(this.userfields);

		String jsondatats = HttpUtils.getString(this.context, url);
		DMUser result = this.parser.parseUser(jsondatats);

		return result;

	}

	/**
	 * 
	 * This method is used to fetch user videos based on the specified name
	 * 
	 * @param username
	 * 
	 * @return The user videos object or null
	 * 
	 */

	public DMUserVideos getUserVideos(String username) {
		// A page and limit of 0 leave both parameters out, so the API applies its own defaults.
		return getUserVideos(username, 0, 0);
	}

	/**
	 * 
	 * This method is used to fetch user videos with page and limit options
	 * 
	 * @param username
	 * 
	 * @return The user videos object or null
	 * 
	 */

	public DMUserVideos getUserVideos(String username, int page, int limit) {

		String url = DailymotionGraphAPIStatic.USER_URL + username + "/"
				+ DailymotionGraphAPIStatic.VIDEOS_PATH + "?"
				+ getHttpParamsQueryString(this.videorequestedfields, page,
						limit);

		String jsondatats = HttpUtils.getString(this.context, url);
		DMUserVideos result = this.parser.parseUserVideos(jsondatats);

		return result;

	}

	/**
	 * 
	 * This method is used to fetch video information
	 * 
	 * @param videoid
	 * 
	 * @return The video object or null
	 * 
	 */

	public DMVideo getVideo(String videoid) {

		String url = DailymotionGraphAPIStatic.VIDEO_URL + videoid + "?"
				+ getFieldsQueryString(this.videorequestedfields);

		String jsondatats = HttpUtils.getString(this.context, url);
		DMVideo result = this.parser.parseVideo(jsondatats);

		return result;

	}

	public DailymotionGraphAPIParser getParser() {
		return this.parser;
	}

	/**
	 * 
	 * Build the query string requesting the specified fields.
	 * 
	 * @param fields
	 * 
	 * @return The query string
	 * 
	 */

	private String getFieldsQueryString(String fields) {
		return UriUtils.createHttpParamQueryString(
				DailymotionGraphAPIStatic.FIELDS_HTTPPARAM, fields);
	}

	private String getHttpParamsQueryString(String fields, int page, int limit) {

		// HashMap gives no fixed order, so the parameter order in the query string may vary.
		HashMap<String, String> paramsmap = new HashMap<String, String>();

		paramsmap.put(DailymotionGraphAPIStatic.FIELDS_HTTPPARAM, fields);

		// Only positive values are sent. Zero or negative values leave the parameter out.
		if (page > 0) {
			paramsmap.put(DailymotionGraphAPIStatic.PAGE_HTTPPARAM,
					Integer.toString(page));
		}

		if (limit > 0) {
			paramsmap.put(DailymotionGraphAPIStatic.LIMIT_HTTPPARAM,
					Integer.toString(limit));
		}

		return UriUtils.createHttpParamsQueryString(paramsmap);

	}

}
