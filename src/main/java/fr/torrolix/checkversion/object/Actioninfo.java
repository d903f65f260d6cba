/*
 * Serializable holder for the action part of a version-check reply: a message plus the label and
 * URL of a confirm and a cancel button. Gson fills the private fields by matching JSON keys to
 * field names, so renaming a field changes which key it reads.
 */
package fr.torrolix.checkversion.object;

import java.io.Serializable;

public class Actioninfo implements Serializable {

	/**
	 * Fixed serial id keeps stored instances readable after compatible edits.
	 */
	private static final long serialVersionUID = 121633059082897771L;

	private String cancelbttext;
	private String cancelbturl;
	private String confirmbttext;
	private String confirmbturl;
	private String message;
	
	public String getCancelbttext() {
		return cancelbttext;
	}
	public void setCancelbttext(String cancelbttext) {
		this.cancelbttext = cancelbttext;
	}
	public String getConfirmbttext() {
		return confirmbttext;
	}
	public void setConfirmbttext(String confirmbttext) {
		this.confirmbttext = confirmbttext;
	}
	public String getCancelbturl() {
		return cancelbturl;
	}
	public void setCancelbturl(String cancelbturl) {
		this.cancelbturl = cancelbturl;
	}
	public String getConfirmbturl() {
		return confirmbturl;
	}
	public void setConfirmbturl(String confirmbturl) {
		this.confirmbturl = confirmbturl;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "Actioninfo [cancelbttext=" + cancelbttext
				+ ", confirmbttext=" + confirmbttext + ", cancelbturl="
				+ cancelbturl + ", confirmbturl=" + confirmbturl + ", message="
				+ message + "]";
	}




}
