package fr.torrolix.io.facebook;

import java.util.Date;

/**
 * <p><b>Comment</b></p>
 * <p><b>Description</b> : A comment on a Facebook feed, with its author</p>
 *
 */
public class Comment extends FBObject
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private String message = null;
	private Date createdtime = null;
	private FBObject from = null; //The comment author

	//Getters & Setters
	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Date getCreatedTime()
	{
		return createdtime;
	}

	public void setCreatedTime(Date createdtime)
	{
		this.createdtime = createdtime;
	}

	public FBObject getFrom()
	{
		return from;
	}

	public void setFrom(FBObject from)
	{
		this.from = from;
	}

}
