/*
 * Holds the notifsubscr part of a push reply: the security info, notification info and return
 * code, which toString prints together. Gson fills these fields by name, so renaming securityinfo,
 * notifinfo or returncode would stop them being read from JSON keys of the same names.
 */
package fr.torrolix.io.push.object;

public class NotifSubscr {
	
	private SecurityInfo securityinfo;
	private NotifInfo notifinfo;
	private RetourCode returncode;
	
	public NotifSubscr(){}

	public SecurityInfo getSecurityinfo() {
		return securityinfo;
	}

	public void setSecurityinfo(SecurityInfo securityinfo) {
		this.securityinfo = securityinfo;
	}

	public NotifInfo getNotifinfo() {
		return notifinfo;
	}

	public void setNotifinfo(NotifInfo notifinfo) {
		this.notifinfo = notifinfo;
	}

	public RetourCode getReturncode() {
		return returncode;
	}

	public void setReturncode(RetourCode returncode) {
		this.returncode = returncode;
	}

	@Override
	public String toString() {
		return "NotifSubscr [securityinfo=" + securityinfo + ", notifinfo="
				+ notifinfo + ", returncode=" + returncode + "]";
	}   
	
	

}
