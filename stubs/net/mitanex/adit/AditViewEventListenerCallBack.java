/*
 * Stand-in for AditViewEventListenerCallBack of the Adit ad SDK whose sources are missing here:
 * how AditViewEventListener tells its AditView of a click. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

interface AditViewEventListenerCallBack {

	public void clickPerformed();
}
