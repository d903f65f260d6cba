/*
 * Top-level object Gson builds from a push reply; its one field is filled only from a JSON key
 * named notifsubscr.
 */
package fr.torrolix.io.push.object;

public class PushInfo {
	
	private NotifSubscr notifsubscr;
	
	public PushInfo(){}

	public NotifSubscr getNotifsubscr() {
		return notifsubscr;
	}

	public void setNotifsubscr(NotifSubscr notifsubscr) {
		this.notifsubscr = notifsubscr;
	}

	@Override
	public String toString() {
		return "PushInfo [notifsubscr=" + notifsubscr + "]";
	}
	
	

}
