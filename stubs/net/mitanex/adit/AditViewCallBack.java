/*
 * Stand-in for AditViewCallBack of the Adit ad SDK whose sources are missing here: how
 * MetaDataGetter hands the banner it parsed to its AditView. Part of a plain ad-service stand-in.
 */
package net.mitanex.adit;

interface AditViewCallBack {

	public void bannerDataReceived();

	public void bannerDataReceptionFailed();

	public void setFormat(String format);

	public void setBannerURL(String bannerURL);

	public void setRedirectionURL(String redirectionURL);

	public void setFullBannerDelay(int fullBannerDelay);

	public void setDelayBeforeSkipButton(long skipButtonDelay);

	public void setDisplaySkipButton(boolean displaySkipButton);

	public void setDisplayMovieSkipButton(boolean displayMovieSkipButton);

	public void setDelayBeforeMovieSkipButton(long videoSkipButtonDelay);

	public void setMovieVolume(double movieVolume);

	public void setShowURLInApp(boolean showURLInApp);

	public void setAlertBeforeShowAd(boolean alertBeforeShowAd);

	public void setShowMuteButton(boolean showMuteButton);

	public void setVideoIsMuted(boolean videoIsMuted);

	public void setTimeoutDelay(long timeoutDelay);
}
