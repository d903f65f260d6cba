/*
 * Top-level object Gson builds from a version-check reply, holding the return code string and the
 * nested security and action objects; JSON keys must match the names returncode, securityinfo and
 * actioninfo.
 */
package fr.torrolix.checkversion.object;

import java.io.Serializable;

public class CheckVersionResult implements Serializable {

	/**
	 * Changing this id makes stored serialized results unreadable.
	 */
	private static final long serialVersionUID = 646414026603145900L;

	private String returncode;
	private SecurityInfo securityinfo;
	private Actioninfo actioninfo;
	
	public String getReturncode() {
		return returncode;
	}
	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}
	public SecurityInfo getSecurityinfo() {
		return securityinfo;
	}
	public void setSecurityinfo(SecurityInfo securityinfo) {
		this.securityinfo = securityinfo;
	}
	public Actioninfo getActioninfo() {
		return actioninfo;
	}
	public void setActioninfo(Actioninfo actioninfo) {
		this.actioninfo = actioninfo;
	}

	@Override
	public String toString() {
		return "CheckVersionResult [returncode=" + returncode
				+ ", securityinfo=" + securityinfo + ", actioninfo="
				+ actioninfo + "]";
	}
	



}
