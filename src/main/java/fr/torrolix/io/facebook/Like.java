package fr.torrolix.io.facebook;

import java.util.Date;

/**
 * <p><b>Like</b></p>
 * <p><b>Description</b> : A Facebook object (page, account...) liked by a user. Two likes are equal when their ids are.</p>
 *
 */
public class Like extends FBObject
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private String category = null;
	private Date createdtime = null;

	public Like()
	{
		super();
	}

	public Like(String facebookid)
	{
		super();
		setID(facebookid);
	}

	@Override
	public boolean equals(Object object)
	{
		if(object instanceof Like)
		{
			String id = ((Like)object).getID();
			return getID() != null ? getID().equals(id) : id == null;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return getID() != null ? getID().hashCode() : 0;
	}

	//Getters & Setters
	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public Date getCreatedTime()
	{
		return createdtime;
	}

	public void setCreatedTime(Date createdtime)
	{
		this.createdtime = createdtime;
	}

}
