package fr.torrolix.io.facebook;

/**
 * <p><b>FacebookStatic</b></p>
 * <p><b>Description</b> : Facebook constants shared by the library</p>
 *
 */
public class FacebookStatic
{

	/**
	 * Permissions asked at sign-in to share: publishing posts, links and photos on the user's wall
	 */
	public static final String[] BASIC_PERMISSIONS = {"publish_stream"};

}
