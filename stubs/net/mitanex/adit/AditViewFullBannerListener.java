/*
 * Stand-in for AditViewFullBannerListener of the Adit ad SDK whose sources are missing here: told
 * when a full banner may be hidden. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

public interface AditViewFullBannerListener {

	public void fullBannerReadyToBeHidden();
}
