/*
 * Stand-in for AditViewListener of the Adit ad SDK whose sources are missing here: what an app is
 * told of the ad requests of an AditView. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

public interface AditViewListener {

	public void requestDidStart(AditView aditView);

	public void didReceiveAd(AditView aditView);

	public void didFailToReceiveAd(AditView aditView);

	public void didDisplayAd(AditView aditView);
}
