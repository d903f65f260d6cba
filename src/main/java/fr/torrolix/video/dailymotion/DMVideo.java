/*
 * Holds one video object of the Dailymotion API, and DMUserVideos.getList returns a page of them.
 * Fields are filled from JSON and exposed through camel-case getters, with no setters and no other
 * logic. Any field absent from the reply stays null, or 0 for numbers, so a zero duration or count
 * may mean the field was not returned.
 */
package fr.torrolix.video.dailymotion;

import java.util.List;

/**
 * A Dailymotion video, as returned by the API for the fields that DailymotionGraphAPIInterface
 * requests. Gson fills fields by name, so field names must match the JSON keys.
 */
public class DMVideo {

	/**
	 * A double, so fractional ratios are kept.
	 */
	private double aspect_ratio;
	/**
	 * Null when the field is absent, not an empty list.
	 */
	private List<String> available_formats;
	private String channel;
	private String country;
	/** Unix time in seconds */
	private long created_time;
	private String description;
	/** Duration in seconds */
	private int duration;
	/**
	 * Markup text to place in a page, as opposed to embed_url, which is a single address.
	 */
	private String embed_html;
	private String embed_url;
	private String filmstrip_small_url;
	private String id;
	private String language;
	private String mode;
	/**
	 * A long, like created_time, though its unit is not stated here.
	 */
	private long modified_time;
	/** Id of the user who owns the video */
	private String owner;
	/**
	 * The average given by ratings_total ratings; both read 0 when absent.
	 */
	private double rating;
	private int ratings_total;
	private int comments_total;
	private String swf_url;
	/**
	 * Several thumbnail sizes are kept side by side so callers can pick one.
	 */
	private String thumbnail_large_url;
	private String thumbnail_medium_url;
	private String thumbnail_small_url;
	private String thumbnail_url;
	private String title;
	private String type;
	private String url;
	private long views_total;

	public double getAspectRatio() {
		return aspect_ratio;
	}

	public List<String> getAvailableFormats() {
		return available_formats;
	}

	public String getChannel() {
		return channel;
	}

	public String getCountry() {
		return country;
	}

	public long getCreatedTime() {
		return created_time;
	}

	public String getDescription() {
		return description;
	}

	public int getDuration() {
		return duration;
	}

	public String getEmbedHtml() {
		return embed_html;
	}

	public String getEmbedUrl() {
		return embed_url;
	}

	public String getFilmstripSmallUrl() {
		return filmstrip_small_url;
	}

	public String getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getMode() {
		return mode;
	}

	public long getModifiedTime() {
		return modified_time;
	}

	public String getOwner() {
		return owner;
	}

	public double getRating() {
		return rating;
	}

	public int getRatingsTotal() {
		return ratings_total;
	}

	public int getCommentsTotal() {
		return comments_total;
	}

	public String getSwfUrl() {
		return swf_url;
	}

	public String getThumbnailLargeUrl() {
		return thumbnail_large_url;
	}

	public String getThumbnailMediumUrl() {
		return thumbnail_medium_url;
	}

	public String getThumbnailSmallUrl() {
		return thumbnail_small_url;
	}

	public String getThumbnailUrl() {
		return thumbnail_url;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A long, like DMUser.views_total, so large view counts fit.
	 */
	public long getViewsTotal() {
		return views_total;
	}

}
