/*
 * Gathers the constants of an advertising SDK: public enums for banner type and user gender, then
 * package-private strings for server URLs, environment names, XML attribute names, intent extras,
 * inventory query parameters, banner data keys, bundled icon paths and English and French
 * exit-dialog texts. ADIT_SERVER is the only field that is not final.
 */
package net.mitanex.adit;

/**
 * Constants class
 */
public class AditConstant {
	
	/* SDK VERSION */
	static final String ADIT_SDK_VERSION = "1.3.1";
	
	/**
	 * Enumeration for the type of banner
	 */	
	public enum BannerType {
		/**
		 * The declared order fixes ordinal() as 0, 1 and 2, so reordering changes any stored or
		 * compared ordinals.
		 */
		TOP_BANNER,
		FULL_BANNER,
		SPLIT_BANNER
	}

	/**
	 * Enumeration for user gender
	 */
	public static enum Gender {
		/**
		 * ALL is a third value beside MAN and WOMAN, so a switch over Gender has to handle it too.
		 */
		MAN,
		WOMAN,
		ALL
	}
	
	/* SERVERS LIST */
	static final String ADIT_SERVER_QUALIF 	= "http://ads-qualif.example/getInventory.php?";
	/**
	 * Each URL ends with '?', so a query string can be appended straight after it.
	 */
	static final String ADIT_SERVER_BENCH 	= "http://ads-bench.example/getInventory.php?";
	static final String ADIT_SERVER_PROD 	= "http://ads.example/getInventory.php?";
	/**
	 * Not final and never initialised here, so it holds null until some code assigns it.
	 */
	static String ADIT_SERVER;
	
	/* ENVIRONEMENT CONSTANT */
	static final String ENV_QUALIF 	= "QUALIF";
	/**
	 * These three names line up one-to-one with the qualif, bench and prod server URLs above.
	 */
	static final String ENV_BENCH 	= "BENCH";
	static final String ENV_PROD 	= "PROD";
	
	/* META DATA CONSTANT */
	static final String META_DATA_ENV 	= "net.mitanex.adit.env";

	/* XML CONSTANT */
	static final String XML_PAGE_ID 	= "pageId";
	static final String XML_SHOW_LOG 	= "showLog";
	static final String XML_BANNER_TYPE = "bannerType";
	static final String XML_AGE 		= "age";
	static final String XML_AREA 		= "area";
	static final String XML_BIRTHDATE 	= "birthdate";
	static final String XML_COUNTRY 	= "country";
	static final String XML_GENDER 		= "gender";
	static final String XML_LANGUAGE 	= "language";
	
	/* INTENT CONSTANT */
	static final String WEBVIEW_INTENT_EXTRA_URL = "webViewURL";
	
	/**
	 * Several of these extras mirror a BANNER_ key below in camelCase, for example timeoutDelay
	 * for timeoutdelay.
	 */
	static final String MOVIE_INTENT_EXTRA_URL 								=  "movieURL";
	static final String MOVIE_INTENT_EXTRA_SHOW_MUTE_BUTTON 				=  "showMuteButton";
	static final String MOVIE_INTENT_EXTRA_VOLUME				 			=  "movieVolume";
	static final String MOVIE_INTENT_EXTRA_REDIRECTION_URL 					=  "redirectionURL";
	static final String MOVIE_INTENT_EXTRA_SHOW_IN_APP 						=  "showInApp";
	static final String MOVIE_INTENT_EXTRA_ALERT 							=  "alertBeforeShowAd";
	static final String MOVIE_INTENT_EXTRA_DISPLAY_SKIP_BUTTON 				=  "displayMovieSkipButton";
	static final String MOVIE_INTENT_EXTRA_TIMEOUT_DELAY 					=  "timeoutDelay";
	/**
	 * The key string is closeDelay, which does not echo the constant's name, so senders and
	 * readers should share this constant rather than a guessed literal.
	 */
	static final String MOVIE_INTENT_EXTRA_DELAY_BEFORE_SKIP_BUTTON 		=  "closeDelay";
	static final String MOVIE_INTENT_EXTRA_VIDEO_IS_MUTED 					=  "videoIsMuted";
	
	/* INVENTORY CONSTANT */
	static final String INVENTORY_PAGE_ID 			= "page_id";
	/**
	 * Parameter names are short server names: bornon for birth date, lang for language, mob_ua for
	 * user agent.
	 */
	static final String INVENTORY_BIRTH_DATE 		= "bornon";
	static final String INVENTORY_LANGUAGE 			= "lang";
	static final String INVENTORY_COUNTRY 			= "country";
	static final String INVENTORY_GENDER 			= "gender";
	static final String INVENTORY_AGE 				= "age";
	static final String INVENTORY_USER_AGENT 		= "mob_ua";
	static final String INVENTORY_SDK_VERSION 		= "sdkv_android";
	/**
	 * These repeat the values of BANNER_WIDTH and BANNER_HEIGHT below, so either constant yields
	 * the same key.
	 */
	static final String INVENTORY_BANNER_WIDTH 		= "banner_width";
	static final String INVENTORY_BANNER_HEIGHT 	= "banner_height";
	static final String INVENTORY_BANNER_FORMAT 	= "banner_format";
	static final String INVENTORY_IP 				= "ip";
	static final String INVENTORY_REGISTER_STATS 	= "register_stats";
	static final String INVENTORY_UDID				= "udid";
	static final String INVENTORY_LATITUDE			= "lat";
	/**
	 * Longitude goes out under the key long.
	 */
	static final String INVENTORY_LONGITUDE			= "long";
	static final String INVENTORY_ACCURACY			= "accuracy";
	static final String INVENTORY_AREA				= "area";
	static final String INVENTORY_OUTPUT_FORMAT		= "output";
	
	/* BANNER CONSTANTS */
	static final String BANNER_LIST 				= "bannerList";
	static final String BANNER_FORMAT				= "format";
	static final String BANNER_FORMAT_VIDEO 		= "video";
	static final String BANNER_FORMAT_IMAGE 		= "image";
	static final String BANNER_FORMAT_HTML5 		= "html5";
	static final String BANNER_VIDEO_TIMEOUT_DELAY  = "timeoutdelay";
	static final String BANNER_VIDEO_SHOW_MUTE_BUTTON  = "showmutebutton";
	static final String BANNER_MOVIE_VOLUME			= "movievolume";
	/**
	 * These differ from displayskipbutton and delaybeforeshowskipbutton below by the word movie,
	 * so they are distinct keys.
	 */
	static final String BANNER_VIDEO_DISPLAY_SKIP_BUTTON  = "displaymovieskipbutton";
	static final String BANNER_VIDEO_SKIP_BUTTON_DELAY  = "delaybeforeshowmovieskipbutton";
	static final String BANNER_ALERT_BEFORE_SHOW_AD  = "alertbeforeshowad";
	static final String BANNER_VIDEO_IS_MUTED		= "videoismuted";
	static final String BANNER_SHOW_IN_APP 			= "showurlinapp";
	/**
	 * Unlike the lowercase keys around them, these three keep camelCase, so their case has to
	 * match exactly.
	 */
	static final String BANNER_REDIRECTION_URL 		= "redirectionUrl";
	static final String BANNER_URL_CONTENT 			= "bannerUrl";
	static final String BANNER_DATA_CONTENT 		= "bannerData";
	static final String BANNER_WIDTH				= "banner_width";
	static final String BANNER_HEIGHT				= "banner_height";
	static final String BANNER_DISPLAY_SKIP_BUTTON 	= "displayskipbutton";
	static final String BANNER_DELAY_BEFORE_SKIP_BUTTON = "delaybeforeshowskipbutton";
	static final String BANNER_FULL_BANNER_TIMER_DELAY  = "fullbannerdelaytimer";
	static final String BANNER = "banner";
  
	/* MEDIA ICON CONSTANT */
	static final String MEDIA_ICON_SOUND_OFF = "net/mitanex/adit/media/sound-off.png";
	/**
	 * Paths follow the package directories with no leading slash; each icon has a _big counterpart
	 * below.
	 */
	static final String MEDIA_ICON_SOUND_ON = "net/mitanex/adit/media/sound-on.png";
	static final String MEDIA_ICON_CLOSE = "net/mitanex/adit/media/close.png";

	static final String MEDIA_ICON_SOUND_OFF_BIG = "net/mitanex/adit/media/sound-off_big.png";
	static final String MEDIA_ICON_SOUND_ON_BIG = "net/mitanex/adit/media/sound-on_big.png";
	static final String MEDIA_ICON_CLOSE_BIG = "net/mitanex/adit/media/close_big.png";
	
	/* BROWSER CONSTANT */
	static final String DIALOG_TITLE_EN = "Information";
	/**
	 * The French title is the same word as the English one.
	 */
	static final String DIALOG_TITLE_FR = "Information";
	static final String DIALOG_TEXT_EN = "You are about to leave the current application.";
	/**
	 * Unicode escapes keep the accented letters in ASCII-only source.
	 */
	static final String DIALOG_TEXT_FR = "Vous vous appr\u00eatez \u00e0 quitter l'application en cours.";
	static final String DIALOG_OK_EN = "Continue";
	static final String DIALOG_OK_FR = "Continuer";
	static final String DIALOG_CANCEL_EN = "Cancel";
	static final String DIALOG_CANCEL_FR = "Annuler";
		
}
