package fr.torrolix.io.push.object;

/**
 * "securityinfo" of a push registration reply: the phone date, user id and token, as sent in the
 * request.
 */
public class SecurityInfo {
	
	private String date;
	private String userid;
	private String token;
	
	public SecurityInfo(){}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "SecurityInfo [date=" + date + ", userid=" + userid
				+ ", token=" + token + "]";
	}

}
