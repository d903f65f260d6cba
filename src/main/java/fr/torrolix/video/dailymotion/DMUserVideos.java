package fr.torrolix.video.dailymotion;

import java.util.List;

/**
 * A page of a Dailymotion user's videos, as returned by the API list requests. Gson fills fields
 * by name, so field names must match the JSON keys.
 */
public class DMUserVideos {

	private int page;
	private int limit;
	private boolean explicit;
	private int total;
	private boolean has_more;
	private List<DMVideo> list;

	public int getPage() {
		return page;
	}

	public int getLimit() {
		return limit;
	}

	public boolean isExplicit() {
		return explicit;
	}

	public int getTotal() {
		return total;
	}

	public boolean hasMore() {
		return has_more;
	}

	public List<DMVideo> getList() {
		return list;
	}

}
