package fr.torrolix.io.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>User</b></p>
 *
 */
public class User extends Account
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 4;

	private String firstname = null;
	private String lastname = null;
	private String username = null;
	private String gender = null;
	private String email = null; 
	private String birthdate = null;
	private boolean verified = false; //"verified"."true" or "false"
	private int timezone = 0;//"timezone":60
	
	List<Like> likes = null;
	
	@Override
	public String toString()
	{
		String infos = String.valueOf(username);
		infos += " -> ";
		infos += firstname;
		infos += " ";
		infos += lastname;
		return infos;
	}//public String toString()

	/**
	 * Test if the user likes the specified Facebook id
	 * @param facebookid
	 * @return
	 */
	public boolean like(String facebookid)
	{
		// False when likes were never loaded, or when the id is null or its trimmed length is 1 or
		// less.
		return likeFacebookID(this, facebookid);
	}
	
	public void addLike(String facebookid)
	{
		// Ids whose trimmed length is 1 or less are ignored.
		if(facebookid != null && facebookid.trim().length() > 1)
		{
			Like like = new Like(facebookid);
			addLike(like);
		}
	}//public void addLike(String facebookid)
		
	public void addLike(Like like)
	{
		// The list is created on first add. Duplicates are skipped through contains, which relies
		// on Like.equals.
		if(likes == null)
		{
			likes = new ArrayList<Like>();
		}
		if(like != null && !likes.contains(like))
		{
			likes.add(like);
		}
	}//public void addLike(Like like)

	public void addLikes(List<Like> likes)
	{
		if(likes != null)
		{
			// Each item goes through addLike, so nulls and duplicates are skipped.
			for(Like like : likes)
			{
				addLike(like);
			}
		}
	}//public void addLikes(List<Like> likes)
	
	//Getters & Setters
	public String getFirstName()
	{
		return firstname;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setFirstName(String firstname)
	{
		this.firstname = firstname;
	}

	public String getLastName()
	{
		return lastname;
	}

	public void setLastName(String lastname)
	{
		this.lastname = lastname;
	}

	public String getUserName()
	{
		return username;
	}

	public void setUserName(String username)
	{
		this.username = username;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public int getTimeZone()
	{
		return timezone;
	}

	public void setTimeZone(int timezone)
	{
		this.timezone = timezone;
	}

	public boolean isVerified()
	{
		return verified;
	}

	public void setVerified(boolean verified)
	{
		this.verified = verified;
	}

	public List<Like> getLikes()
	{
		return likes;
	}

	public void setLikes(List<Like> likes)
	{
		// Keeps the given list itself, so later addLike calls change the caller's list.
		this.likes = likes;
	}

	public String getBirthDate()
	{
		return birthdate;
	}

	public void setBirthDate(String birthdate)
	{
		this.birthdate = birthdate;
	}

	/**
	 * Test if a Facebook user likes a specified Facebook id
	 * @param useraccount
	 * @param facebookid
	 * @return
	 */
	protected static final boolean likeFacebookID(User useraccount, String facebookid)
	{
		if(useraccount != null && useraccount.getLikes() != null)
		{
			if(facebookid != null && facebookid.trim().length() > 1)
			{
				for(Like like : useraccount.getLikes())
				{
					// Case-sensitive exact match on the like id. The first match returns at once.
					if(like.getID().equals(facebookid))
					{
						return true;
					}
				}//for(Like like : useraccount.getLikes())
				return false;
			}//if(facebookid != null && facebookid.trim().length() > 1)
		}//if(useraccount != null && useraccount.getLikes() != null)
		return false;
	}//protected static final boolean likeFacebookID(User useraccount, String facebookid)
	
}
