package fr.torrolix.checkversion.object;

import java.io.Serializable;

/**
 * "securityinfo" of a check-version reply: the phone date, user id and token, as sent in the
 * request. Gson fills fields by name, so field names must match the JSON keys.
 */
public class SecurityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String userid;
	private String token;
	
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
