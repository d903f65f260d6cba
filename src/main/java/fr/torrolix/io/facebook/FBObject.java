package fr.torrolix.io.facebook;

import java.io.Serializable;

/**
 * <p><b>FBObject</b></p>
 * <p><b>Description</b> : A Facebook Graph API object, known by its id and name (an author, a like, a page...)</p>
 *
 */
public class FBObject implements Serializable
{
	//SerialVersionUID need to be updated each time the class architecture is modified
	private static final long serialVersionUID = 1;

	private String id = null;
	private String name = null;

	@Override
	public String toString()
	{
		return id + " -> " + name;
	}

	//Getters & Setters
	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
