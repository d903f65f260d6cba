package fr.torrolix.io.push.object;

/**
 * "notifinfo" of a push registration reply: the push registration id, as sent in the request.
 */
public class NotifInfo {
	
	private String token;
	
	public NotifInfo(){}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "NotifInfo [token=" + token + "]";
	}

}
