package fr.torrolix.video.dailymotion;

/**
 * A Dailymotion user, as returned by the API for the fields that DailymotionGraphAPIInterface
 * requests. Gson fills fields by name, so field names must match the JSON keys.
 */
public class DMUser {

	private String avatar_large_url;
	private String avatar_medium_url;
	private String avatar_small_url;
	private String description;
	/** Unix time in seconds */
	private long created_time;
	private String gender;
	private String id;
	private String language;
	private String screenname;
	private String status;
	private String type;
	private String url;
	private String username;
	private int videos_total;
	/** Id of the video shown on the user's page */
	private String videostar;
	private long views_total;

	public String getAvatarLargeUrl() {
		return avatar_large_url;
	}

	public String getAvatarMediumUrl() {
		return avatar_medium_url;
	}

	public String getAvatarSmallUrl() {
		return avatar_small_url;
	}

	public String getDescription() {
		return description;
	}

	public long getCreatedTime() {
		return created_time;
	}

	public String getGender() {
		return gender;
	}

	public String getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getScreenname() {
		return screenname;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public int getVideosTotal() {
		return videos_total;
	}

	public String getVideostar() {
		return videostar;
	}

	public long getViewsTotal() {
		return views_total;
	}

}
