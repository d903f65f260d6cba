/*
 * Keeps the base addresses, path pieces and query parameter names for the web site and the API,
 * and builds a view intent that opens a video's web page.
 */
package fr.torrolix.video.dailymotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class DailymotionGraphAPIStatic {

	public static final String getVideoURL(String videoID) {
		return DailymotionGraphAPIStatic.WEBVIDEO_URL + videoID;
	}
	
	/**
	 * The intent's data is WEBVIDEO_URL followed by the id, so id "abc" ends the address with
	 * "video/abc"; the system picks which app shows it.
	 */
	public static final Intent getOpenWebVideoIntent(String videoid) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getVideoURL(videoid)));
		return intent;
	}
	
	/**
	 * Each click starts a new view intent for the stored id from the stored context.
	 */
	public static final class DailyMotionOpenVideoOnClickListener implements View.OnClickListener {

		private Context context;
		private String videoid;

		public DailyMotionOpenVideoOnClickListener(Context context, String videoid) {
			this.context = context;
			this.videoid = videoid;
		}

		@Override
		public void onClick(View v) {
			context.startActivity(DailymotionGraphAPIStatic.getOpenWebVideoIntent(videoid));
		}

	}
	

	protected static final String FIELDS_HTTPPARAM = "fields";
	protected static final String PAGE_HTTPPARAM = "page";
	protected static final String LIMIT_HTTPPARAM = "limit";

	/**
	 * The base addresses end with a slash, so path pieces, names and ids are appended with no
	 * separator of their own.
	 */
	protected static final String WEBSITE_BASEURL = "http://www.dailymotion.com/";
	protected static final String WEBVIDEO_URL = DailymotionGraphAPIStatic.WEBSITE_BASEURL + "video/";

	protected static final String API_BASEURL = "https://api.dailymotion.com/";
	protected static final String USER_URL = DailymotionGraphAPIStatic.API_BASEURL + "user/";
	protected static final String VIDEOS_PATH = "videos";
	protected static final String VIDEO_URL = DailymotionGraphAPIStatic.API_BASEURL + "video/";

	/**
	 * Comma-separated field names, in the form the "fields" query parameter takes.
	 */
	protected static final String USER_FIELDSVALUE = "avatar_large_url,avatar_medium_url,avatar_small_url,"
			+ "description,created_time,gender,id,"
			+ "language,screenname,status,type,url,"
			+ "username,videos_total,videostar,views_total";

	protected static final String VIDEO_FIELDSVALUE = "aspect_ratio,available_formats,channel,country,"
			+ "created_time,description,duration,embed_html,embed_url,"
			+ "filmstrip_small_url,id,language,mode,modified_time,owner,rating,"
			+ "ratings_total,comments_total,swf_url,thumbnail_large_url,"
			+ "thumbnail_medium_url,thumbnail_small_url,thumbnail_url,title,type,url,views_total";

}
