/*
 * A layout view that asks an ad server for a banner for one page id and banner type, then shows it
 * as an image, an HTML5 page or a video. Either constructor runs initializeAditView, which builds
 * a MetaDataGetter from the user agent, device id and screen size; showAd pushes the targeting
 * fields into it and starts the request. MetaDataGetter reports back through the AditViewCallBack
 * setters (format, URLs, delays, flags) and then bannerDataReceived, which branches on format;
 * images come back through binaryDataReceived before reaching displayAd. Full banners start a
 * timer and may show a delayed close button, and both routes end in the static
 * fullBannerReadyToBeHidden. ENV, userAgent and the full banner listener are static, so all
 * instances share them.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.mitanex.adit.AditConstant.BannerType;
import net.mitanex.adit.AditConstant.Gender;

public class AditView extends RelativeLayout implements RequestURLBinaryDataCallBack, AditViewCallBack, AditViewEventListenerCallBack {

	/**
	 * Field initializers run after the super constructor returns, so getContext() is already valid
	 * here; custom XML attributes are looked up in the app package's own resource namespace.
	 */
	private final String namespace = "http://schemas.android.com/apk/res/"+getContext().getPackageName();

	// MANDATORY values
	private String pageId = null;
	/**
	 * Both values are required: if either is null, initializeAditView never creates metaDataGetter
	 * and showAd aborts.
	 */
	private BannerType bannerType = null;
	
	// NON MANDATORY values
	private Gender gender;
	private String country;
	private String area;
	private String language;
	private String latitude;
	private String longitude;
	private String accuracy;
	private String birthDate;
	private String age;
	
	// PROPERTIES SET AUTOMATICALLY
	boolean alertBeforeShowAd = true;
	boolean useFullBannerTimer = true;
	boolean showURLInApp = false;
	/**
	 * Multiplied by 1000 in displayAd, so 5 becomes a 5000 ms timer.
	 */
	int fullBannerDelay = 5; //5s
	boolean displaySkipButton = false;
	long skipButtonDelay = 5L; //5s
	boolean displayMovieSkipButton = true;
	long videoSkipButtonDelay = 5L; //5s
	long timeoutDelay = 10L; //10s
	double movieVolume = 0;
	boolean showMuteButton = true;
	boolean videoIsMuted = false;
	
	// PRIVATE AND STATIC MEMBERS	
	static String ENV = null;
	/**
	 * Cached URL-encoded user agent, computed once per process by creating a throwaway WebView.
	 */
	private static String userAgent = null;
	String format = null;
	String bannerURLContent = null;
	String redirectionURL = null;
	private ImageView imageView = null;
	
	private Drawable iconClose;
	MetaDataGetter metaDataGetter;
	AditViewListener aditViewListener;
	/**
	 * Static, so only one full banner listener exists across all instances; it is cleared after
	 * its first notification.
	 */
	private static AditViewFullBannerListener aditViewFullBannerListener;
	/**
	 * Both Handlers bind to the Looper of the thread that constructs the view, so their Runnables
	 * run on that thread.
	 */
	private final Handler timer = new Handler();
	private final Handler timerSkipButton = new Handler();
	private ImageButton closeButton;
	
	private final Runnable fullBannerTimerComplete = new Runnable() {		
		public void run() {
			fullBannerReadyToBeHidden();
		}
	};
	
	/**
	 * closeButton is created by setupFullBannerCloseButton before this Runnable is posted, so it
	 * is non-null when it runs.
	 */
	private final Runnable showSkipButton = new Runnable(){
		public void run() {
			closeButton.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Constructor (using XML resource).
	 * @param context
	 * @param attrs
	 */
	public AditView(Context context, AttributeSet attrs) {
		
		super(AditUtils.getTopContext(context), attrs);
		
		// Must run before initializeAditView, which reads the pageId and bannerType parsed here.
		parseXMLAttributes(attrs);
		
		initializeAditView(bannerType, pageId);
	}

	/**
	 * Constructor (using code).
	 * @param context
	 * @param bannerType
	 * @param pageId
	 */
	public AditView(Context context, BannerType bannerType, String pageId) {
		
		super(AditUtils.getTopContext(context));
		
		AditLogger.printLog("AditView constructor (pageid:'" + pageId + "')");
		
		initializeAditView(bannerType, pageId);
	}
	
	/**
	 * @param view
	 */
	private void displayAd(View view){
		
		// Center the view inside the AditView
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A non-full banner keeps its own size and sits centred on the black background.
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(relativeParams);
		
		// Set background of AditView to black
		setBackgroundColor(Color.BLACK);
		
		// Add the view inside the AditView
		addView(view);
		
		// Manage full banner logic
		if(BannerType.FULL_BANNER.equals(bannerType)){
			
			// getLayoutParams() returns null until layout params are set or the view is added to a
			// parent, so a full banner must be attached before it is displayed.
			getLayoutParams().height = LayoutParams.FILL_PARENT;
			getLayoutParams().width = LayoutParams.FILL_PARENT;
			
			view.getLayoutParams().height = LayoutParams.FILL_PARENT;
			view.getLayoutParams().width = LayoutParams.FILL_PARENT;
			
			// The delay for displaying the full banner is finished
			timer.postDelayed(fullBannerTimerComplete, 1000*fullBannerDelay);
			
			// Manage skip button
			if(displaySkipButton){
				// The button is added after the ad view, so RelativeLayout draws it on top of the
				// ad; it starts as GONE.
				setupFullBannerCloseButton(view);
				addView(closeButton);
				
				// skipButtonDelay is a long, so this product is computed in long arithmetic; 5
				// gives 5000 ms.
				timerSkipButton.postDelayed(showSkipButton, 1000*skipButtonDelay);
			}
		}
		
		// Advertise listener
		if(aditViewListener != null){
			aditViewListener.didDisplayAd(this);
		}
	}
	
	/**
	 * The listener is nulled after notifying, so later calls from the timer, the close button or a
	 * failure do nothing until a new listener is registered.
	 */
	static void fullBannerReadyToBeHidden(){
		if(aditViewFullBannerListener != null){
			aditViewFullBannerListener.fullBannerReadyToBeHidden();
			
			aditViewFullBannerListener = null;
		}
	}
	
	/**
	 * Get the userAgent.
	 * @return
	 */
	private String getUserAgentString(){
		// A WebView built on the application context exists here only to read its default user
		// agent string.
		return new WebView(getContext().getApplicationContext()).getSettings().getUserAgentString();
	}
	
	/**
	 * Set the pageId and the bannerType.
	 * If pageId or bannerType not set, no ad will be displayed.
	 * @param banneyType
	 * @param pageId
	 */
	private void initializeAditView(BannerType bannerType, String pageId){
		
		if(ENV == null){
			ENV = AditUtils.getMetaData(getContext().getApplicationContext(), "net.mitanex.adit.env");
		}
		
		if(pageId != null){
			
			this.pageId = pageId;
			
			if(bannerType != null){
				
				this.bannerType = bannerType;
				
				if(userAgent == null){
					AditLogger.printLog("UserAgent unknown. Getting it...");
					try {
						// Encoded because the value goes straight into the GET query string; if
						// this fails, userAgent stays null and the next instance tries again.
						userAgent = URLEncoder.encode(getUserAgentString(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					AditLogger.printLog("UserAgent known: " + userAgent);
				}
				
				// Close button
				DisplayMetrics metrics = new DisplayMetrics();
				// The context must resolve to an Activity, or this cast throws ClassCastException.
				Activity activity = (Activity)getContext();
				Display display = activity.getWindowManager().getDefaultDisplay();
				display.getMetrics(metrics);

				// DENSITY_HIGH is 240 dpi: a 160 dpi screen loads close.png, while 240 dpi and
				// above load close_big.png.
				if(metrics.densityDpi < DisplayMetrics.DENSITY_HIGH){
					iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close.png");
				}else{
					iconClose = AditUtils.getDrawableFromJar("net/mitanex/adit/media/close_big.png");
				}
				
				TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the device id requires the READ_PHONE_STATE permission.
				String udid = telephony.getDeviceId();
				
				String width = String.valueOf(((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth());
				// Non-full banners pass "", which MetaDataGetter.setMeasure treats as empty, so it
				// leaves out banner_height.
				String height = bannerType.equals(BannerType.FULL_BANNER) ? String.valueOf(((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight()) : "";
				
				metaDataGetter = new MetaDataGetter(this, this.pageId, userAgent, udid, width, height);
			}else{
				AditLogger.printLog("Error - BANNER TYPE IS NOT SET");
			}
		}else{
			AditLogger.printLog("Error - PAGE ID IS NOT SET");
		}
	}

	/**
	 * Parse all parameters from the XML definition.
	 * @param attrs
	 */
	private void parseXMLAttributes(AttributeSet attrs){
		
		// setShowLog has to be done first in order to show logs regarding the parameters' initialisation
		AditLogger.SHOW_LOG = attrs.getAttributeBooleanValue(namespace, "showLog", false);
		
		pageId = attrs.getAttributeValue(namespace, "pageId");
		// A string resource reference arrives as "@" plus its numeric id, for example
		// "@2131034112"; the id is parsed and resolved to the actual text.
		if(pageId != null && pageId.startsWith("@")){
			int resId = Integer.parseInt(pageId.substring(1));
			pageId = getContext().getResources().getString(resId);
		}
		String type = attrs.getAttributeValue(namespace, "bannerType");
		if(type != null){
			// Only 0, 1 and 2 are mapped; any other number leaves bannerType null, and
			// initialization then stops with an error log.
			switch (Integer.parseInt(type)) {
				case 0: bannerType = BannerType.FULL_BANNER; break;
				case 1: bannerType = BannerType.TOP_BANNER; break;
				case 2: bannerType = BannerType.SPLIT_BANNER; break;
			}
		}
		
		country = attrs.getAttributeValue(namespace, "country");
		area = attrs.getAttributeValue(namespace, "area");
		language = attrs.getAttributeValue(namespace, "language");
		birthDate = attrs.getAttributeValue(namespace, "birthdate");
		age = attrs.getAttributeValue(namespace, "age");
		
		String gen = attrs.getAttributeValue(namespace, "gender");
		if(gen != null){

			// 1 and 2 select a gender and any other number means ALL; a missing attribute leaves
			// gender null, and MetaDataGetter.setGender then adds no gender parameter.
			switch (Integer.parseInt(gen)) {
				case 1: gender = Gender.MAN; break;
				case 2: gender = Gender.WOMAN; break;
				default: gender = Gender.ALL; break;
			}
		}
	}
	
	private void setupFullBannerCloseButton(View mainView){
		
		closeButton = new ImageButton(mainView.getContext());
		closeButton.setBackgroundDrawable(iconClose);
		closeButton.setVisibility(GONE);
		
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The button sits in the top-right corner, aligned with the top of the ad view.
		relativeParams.addRule(RelativeLayout.ALIGN_TOP, mainView.getId());
		closeButton.setLayoutParams(relativeParams);
		
		// Complete close
		closeButton.setOnClickListener(new android.view.View.OnClickListener(){

			public void onClick(View v) {
				// A click follows the same path as timer expiry; the pending timer is not removed,
				// but by then the listener is null, so its later run is a no-op.
				fullBannerReadyToBeHidden();
				
			}
		});
	}
	
	/**
	 * MetaDataGetter calls this only after parseBanner has applied every server field, so format,
	 * bannerURLContent and redirectionURL are already set; didReceiveAd fires before any content
	 * is shown, and a format other than the three below displays nothing.
	 */
	public void bannerDataReceived() {
		
		if(aditViewListener != null){
			aditViewListener.didReceiveAd(this);
		}
		
		if("image".equals(format)){
			new RequestURLBinaryData(this).execute(bannerURLContent);
			
			// For images, the whole AditView is the click target that handles the redirection.
			setOnClickListener(new AditViewEventListener(this, redirectionURL, showURLInApp, alertBeforeShowAd));
			
        }else if("video".equals(format)){
        	
        	// Video plays in a separate activity and never goes through displayAd, so no full
        	// banner timer runs and didDisplayAd is not called.
        	Intent i = new Intent(getContext().getApplicationContext(), MoviePlayerActivity.class);
			i.putExtra("movieURL", bannerURLContent);
			
			// Pour l'apparition du bouton pour skipper la pub
			i.putExtra("closeDelay", videoSkipButtonDelay);
			
			// Pour l'indication du volume
			i.putExtra("movieVolume", movieVolume);
			
			// Pour le touch sur la vidéo
			i.putExtra("redirectionURL", redirectionURL);
			i.putExtra("showInApp", showURLInApp);
			i.putExtra("alertBeforeShowAd", alertBeforeShowAd);
			
			// Pour les options du MediaController
			i.putExtra("showMuteButton", showMuteButton);
			i.putExtra("displayMovieSkipButton", displayMovieSkipButton);
			i.putExtra("videoIsMuted", videoIsMuted);
			
			// Pour la détection d'un timeout
			i.putExtra("timeoutDelay", timeoutDelay);
			
			getContext().startActivity(i);

		}else if("html5".equals(format)){
			
			WebView webView = new WebView(getContext().getApplicationContext());
			// Taps inside the HTML5 page are routed through the web view client to the same event
			// listener used for images.
			webView.setWebViewClient(new AditWebViewClientHTML5(new AditViewEventListener(this, redirectionURL, showURLInApp, alertBeforeShowAd)));
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setJavaScriptEnabled(true);
	        webView.loadUrl(bannerURLContent);
			displayAd(webView);
		}
	}

	public void bannerDataReceptionFailed() {
		
		if(aditViewListener != null){
			aditViewListener.didFailToReceiveAd(this);
		}
			
		// A full banner that fails is reported as ready to hide at once, so the host does not wait
		// for a timer that was never started.
		if(BannerType.FULL_BANNER.equals(bannerType)){
			fullBannerReadyToBeHidden();
		}
	}
	
	public void binaryDataReceived(Bitmap bitmap) {
		
		// A null bitmap is only logged; an empty ImageView is still displayed.
		if(bitmap == null){
			AditLogger.printLog("drawable is null");
		}
		
		// Removes the previous image so that a second showAd replaces it instead of stacking
		// another view.
		if(imageView != null){
			removeView(imageView);
		}
		
		imageView = new ImageView(getContext().getApplicationContext());
		imageView.setImageBitmap(bitmap);
		
		displayAd(imageView);
	}

	public void binaryDataReceptionFailed() {
		
		if(aditViewListener != null){
			aditViewListener.didFailToReceiveAd(this);
		}
		
		if(BannerType.FULL_BANNER.equals(bannerType)){
			fullBannerReadyToBeHidden();
		}
	}

	public void clickPerformed() {		
		// Cancelling the timer keeps the full banner on screen while the user follows the ad.
		if(bannerType.equals(BannerType.FULL_BANNER)){
			// Immediately kill full banner timer
			timer.removeCallbacks(fullBannerTimerComplete);
		}
	}
	
	/**
	 * Value is in seconds; displayAd multiplies it by 1000.
	 */
	public void setFullBannerDelay(int fullBannerDelay) {
		this.fullBannerDelay = fullBannerDelay;
	}
	public void setAditViewFullBannerListener(
			AditViewFullBannerListener aditViewFullBannerListener) {
		
		// bannerType is set during construction, so this check works only when the view was built
		// as a full banner.
		if(bannerType == BannerType.FULL_BANNER){
			AditView.aditViewFullBannerListener = aditViewFullBannerListener;
		}else{
			AditLogger.printLog("Error - Trying to register on full banner listener with another banner type : register aborted");
		}
	}
	
	@Override
	public void setDisplaySkipButton(boolean displaySkipButton) {
		this.displaySkipButton = displaySkipButton;
	}
	
	@Override
	public void setDelayBeforeSkipButton(long skipButtonDelay) {
		this.skipButtonDelay = skipButtonDelay;
	}
	
	@Override
	public void setDisplayMovieSkipButton(boolean displayMovieSkipButton) {
		this.displayMovieSkipButton = displayMovieSkipButton;
	}

	@Override
	public void setDelayBeforeMovieSkipButton(long videoSkipButtonDelay) {
		this.videoSkipButtonDelay = videoSkipButtonDelay;
	}

	@Override
	public void setMovieVolume(double movieVolume) {
		this.movieVolume = movieVolume;
	}

	@Override
	public void setTimeoutDelay(long timeoutDelay) {
		this.timeoutDelay = timeoutDelay;
	}

	@Override
	public void setAlertBeforeShowAd(boolean alertBeforeShowAd) {
		this.alertBeforeShowAd = alertBeforeShowAd;
	}

	@Override
	public void setShowURLInApp(boolean showURLInApp) {
		this.showURLInApp = showURLInApp;
	}

	@Override
	public void setShowMuteButton(boolean showMuteButton) {
		this.showMuteButton = showMuteButton;
	}

	@Override
	public void setRedirectionURL(String redirectionURL) {
		this.redirectionURL = redirectionURL;
	}

	@Override
	public void setVideoIsMuted(boolean videoIsMuted) {
		this.videoIsMuted = videoIsMuted;
	}

	@Override
	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public void setBannerURL(String bannerURL) {
		this.bannerURLContent = bannerURL;
	}

	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}

	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getAccuracy() {
		return accuracy;
	}
	/**
	 * Set the latitude, the longitude and the accuracy of the current location.
	 * @param latitude
	 * @param longitude
	 * @param accuracy
	 */
	public final void setLocationParameters(double latitude, double longitude, double accuracy){
		// Stored as text, for example 48.85 becomes "48.85"; MetaDataGetter.isValidLocation parses
		// it back and drops all three values if it is out of range.
		this.latitude = String.valueOf(latitude);
		this.longitude = String.valueOf(longitude);
		this.accuracy = String.valueOf(accuracy);
	}

	public String getBirthDate() {
		return birthDate;
	}
	/**
	 * Set the birth date.
	 * @param birthDate
	 */
	public void setBirthDate(String birthDate) {
		
		// The birth date must follow this format:
		// YYYY (year)
		// MM   (month)
		// DD   (day)
		this.birthDate = birthDate;
	}

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	
	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	
	public String getPageId() {
		return pageId;
	}

	public boolean isShowLog() {
		// SHOW_LOG is static, so this flag applies to every AditView at once.
		return AditLogger.SHOW_LOG;
	}
	public void setShowLog(boolean showLog) {
		AditLogger.SHOW_LOG = showLog;
	}
	
	boolean isShowURLInApp() {
		return showURLInApp;
	}
	String getRedirectionURL() {
		return redirectionURL;
	}

	public void setAditViewListener(AditViewListener aditViewListener) {
		this.aditViewListener = aditViewListener;
	}

	/**
	 * Get and display an ad in the current AditView.
	 */
	public void showAd(){
		
		// The metaDataGetter has to be instantiated
		if(metaDataGetter != null){
			
			// requestDidStart fires before any targeting is applied or any network call is made.
			if(aditViewListener != null){
				aditViewListener.requestDidStart(this);
			}
			
			// Targeting is copied on every showAd so that later setter calls take effect; an
			// invalid value removes its parameter, for example setAge("1234") fails the
			// three-character limit and "age" is dropped.
			metaDataGetter.setAge(age);
			metaDataGetter.setArea(area);
			metaDataGetter.setBirthDate(birthDate);
			metaDataGetter.setCountry(country);
			metaDataGetter.setGender(gender);
			metaDataGetter.setLanguage(language);
			metaDataGetter.setLocationParameters(latitude, longitude, accuracy);
			// Sends the request; the answer returns through MetaDataGetter.dataReceived, which
			// calls back into this view.
			metaDataGetter.getInventory();
		}else{
			// metaDataGetter stays null when pageId or bannerType was missing at construction, so
			// showAd never sends a request in that case.
			AditLogger.printLog("Error - An error has occured during AditView instantiation (maybe missing mandatory parameters) : Request aborted");
		}
	}

}
