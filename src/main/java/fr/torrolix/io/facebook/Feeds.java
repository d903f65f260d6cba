package fr.torrolix.io.facebook;

import java.io.Serializable;
import java.util.List;

/**
 * <p><b>Feeds</b></p>
 * <p><b>Description</b> : A page of Facebook feeds, with the paging URLs of the previous and next pages</p>
 *
 */
public class Feeds implements Serializable
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private List<FeedDatas> feeds = null;
	private String previousfeeds = null; //"paging"."previous" URL
	private String nextfeeds = null; //"paging"."next" URL

	//Getters & Setters
	public List<FeedDatas> getFeeds()
	{
		return feeds;
	}

	public void setFeeds(List<FeedDatas> feeds)
	{
		this.feeds = feeds;
	}

	public String getPreviousFeeds()
	{
		return previousfeeds;
	}

	public void setPreviousFeeds(String previousfeeds)
	{
		this.previousfeeds = previousfeeds;
	}

	public String getNextFeeds()
	{
		return nextfeeds;
	}

	public void setNextFeeds(String nextfeeds)
	{
		this.nextfeeds = nextfeeds;
	}

}
