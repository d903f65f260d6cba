package fr.torrolix.io.facebook;

/**
 * <p><b>Account</b></p>
 * <p><b>Description</b> : Facebook page/account informations, as read from the Facebook Graph API</p>
 *
 */
public class Account extends FBObject
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private String pictureurl = null;
	private String facebookurl = null; //"link"
	private String category = null;
	private int likecount = 0; //"likes":1234
	private String websiteurl = null; //"website"
	private String founded = null;

	//Getters & Setters
	public String getPictureURL()
	{
		return pictureurl;
	}

	public void setPictureURL(String pictureurl)
	{
		this.pictureurl = pictureurl;
	}

	public String getFacebookURL()
	{
		return facebookurl;
	}

	public void setFacebookURL(String facebookurl)
	{
		this.facebookurl = facebookurl;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public int getLikeCount()
	{
		return likecount;
	}

	public void setLikeCount(int likecount)
	{
		this.likecount = likecount;
	}

	public String getWebSiteURL()
	{
		return websiteurl;
	}

	public void setWebSiteURL(String websiteurl)
	{
		this.websiteurl = websiteurl;
	}

	public String getFounded()
	{
		return founded;
	}

	public void setFounded(String founded)
	{
		this.founded = founded;
	}

}
