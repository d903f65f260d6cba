/*
 * Holds one Facebook feed item as plain fields with getters and setters, on top of the id and name
 * it inherits from FBObject, along with its Serializable. getFacebookMessage returns it, and
 * CachedFacebookGAPIInterface keeps it in its feeddatascache. Nothing is checked or derived: each
 * setter stores its value as given, and each field keeps its default until set.
 */
package fr.torrolix.io.facebook;

import java.util.Date;
import java.util.List;

/**
 * <p><b>FeedDatas</b></p>
 * <p><b>Description</b> : A Facebook feed (post, status, link, photo...) with its likes and comments</p>
 *
 */
public class FeedDatas extends FBObject
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private String message = null;
	private String picture = null;
	private String link = null;
	private String icon = null;
	private String type = null; //"status", "link", "photo", "video"...
	private String objectid = null; //"object_id"
	private Date createdtime = null;
	private Date updatedtime = null;

	/**
	 * The count and the list of likers are set separately, and nothing here keeps likecount equal
	 * to likes.size(), so the two can differ.
	 */
	private int likecount = 0;
	private List<FBObject> likes = null; //The Facebook objects which like the feed
	private int commentscount = 0;
	/**
	 * Stays null, not empty, until setComments runs. The Comment items can be ordered oldest first
	 * with FacebookComparator.
	 */
	private List<Comment> comments = null;

	//Getters & Setters
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getObjectID()
	{
		return objectid;
	}

	public void setObjectID(String objectid)
	{
		this.objectid = objectid;
	}

	public Date getCreatedTime()
	{
		return createdtime;
	}

	public void setCreatedTime(Date createdtime)
	{
		this.createdtime = createdtime;
	}

	public Date getUpdatedTime()
	{
		return updatedtime;
	}

	public void setUpdatedTime(Date updatedtime)
	{
		this.updatedtime = updatedtime;
	}

	public int getLikeCount()
	{
		return likecount;
	}

	public void setLikeCount(int likecount)
	{
		this.likecount = likecount;
	}

	public List<FBObject> getLikes()
	{
		return likes;
	}

	public void setLikes(List<FBObject> likes)
	{
		this.likes = likes;
	}

	public int getCommentsCount()
	{
		return commentscount;
	}

	public void setCommentsCount(int commentscount)
	{
		this.commentscount = commentscount;
	}

	/**
	 * Returns the held list itself, not a copy, so changes the caller makes to it show in this
	 * feed.
	 */
	public List<Comment> getComments()
	{
		return comments;
	}

	public void setComments(List<Comment> comments)
	{
		this.comments = comments;
	}

}
