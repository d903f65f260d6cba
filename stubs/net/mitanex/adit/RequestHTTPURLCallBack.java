/*
 * Stand-in for RequestHTTPURLCallBack of the Adit ad SDK whose sources are missing here: the
 * answer of a RequestHTTPURL. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

interface RequestHTTPURLCallBack {

	/**
	 * The body of the answer.
	 */
	public void dataReceived(String data);

	public void dataReceptionFailed();
}
