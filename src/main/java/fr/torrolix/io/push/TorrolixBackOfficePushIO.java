/*
 * Registers or unregisters a device for push notifications with a back office, returning the
 * parsed reply as a PushInfo. Each call first checks its inputs. constructPushRegitrationURL then
 * gathers app, time, device and screen details and hashes the user id, phone date and secret key
 * into a SHA1 token. It appends five URL-encoded JSON objects as query parameters to the register
 * or unregister endpoint. The text that HttpUtils returns for that URL is handed to
 * PushJSonParser.
 */
package fr.torrolix.io.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.io.push.object.PushInfo;
import fr.torrolix.io.push.object.PushJSonParser;
import fr.torrolix.utils.SecurityUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TorrolixBackOfficePushIO {
	
	// les information de l'application
    private String appid;
	/**
	 * Never written into the URL itself; it only enters the hashed text built by getToken.
	 */
	private String secretKey;
	
	// parser json
	private PushJSonParser parser;
	// pour le format des dates
	private static final SimpleDateFormat T_DATEPHONE_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
	
	// appinfo
	private static final String APPINFO_APPID = "appid"; // identif unique de l'appli 
	private static final String APPINFO_APPVERSION = "appversion";
	private static final String APPINFO_APPLANG = "applang"; // fr fixe
	// localinfo
	private static final String LOCALINFO_LATITUDE = "latitude"; // envoye vide
	private static final String LOCALINFO_LONGITUDE = "longitude"; // envoye vide
	private static final String LOCALINFO_TIMEZONE = "timezone"; // fuseau horaire du telephone
	// notifinfo  
	private static final String NOTIFINFO_TOKEN = "token"; // identifiant d'enregistrement push
	// securityinfo 
	private static final String SECURITYINFO_TOKEN = "token";  // token de la securité
	private static final String SECURITYINFO_DATE = "date"; // date du telephone 
	private static final String SECURITYINFO_USERID = "userid"; // user id
	// terminalinfo
	private static final String TERMINALINFO_OS = "os"; // Android ( en fixe )  
	private static final String TERMINALINFO_DEVICENAME = "devicename"; //   nom du telephone
	private static final String TERMINALINFO_OSVERSION = "osversion"; // la version du systeme os android  Exemple : 2.2
	private static final String TERMINALINFO_RESOLUTION = "resolution"; // resolution du telephone Exemple : 480x320
	private static final String TERMINALINFO_LANG = "lang"; // langue de telephone Exemple : fr

	// urls d'enregistrement aux notifications
	private static final String PUSHPROD_URLBASE = "http://notifications.register.example/serv/";
	private static final String PUSHTEST_URLBASE = "http://test.example/serv/";
	/**
	 * Field initializers run before any constructor body, so the two-argument constructor keeps
	 * the test base. Both endpoints are concatenated from the base once, so changing the base
	 * later means rebuilding them too, as the three-argument constructor does.
	 */
	private String push_url_base = PUSHTEST_URLBASE;
	private String push_url_register = push_url_base + "AppNotification?com=regu";
	private String push_url_unregister = push_url_base + "AppNotification?com=resi";

	
	public TorrolixBackOfficePushIO(String appid, String secretKey){
		this.appid = appid;
		this.secretKey = secretKey;
		
		parser = new PushJSonParser();
		
	}
	
	/**
	 * A false isprod gives the same endpoints as the two-argument constructor.
	 */
	public TorrolixBackOfficePushIO(String appid, String secretKey, boolean isprod){
		this.appid = appid;
		this.secretKey = secretKey;
		
		parser = new PushJSonParser();
		
		this.push_url_base = isprod ? PUSHPROD_URLBASE : PUSHTEST_URLBASE;
		this.push_url_register = push_url_base + "AppNotification?com=regu";
		this.push_url_unregister = push_url_base + "AppNotification?com=resi";

	}
	
	/**
	 * The registration id doubles as the user id, so both the securityinfo userid and the token
	 * are derived from it.
	 */
	public PushInfo register(Context context, String registrationId){
		return register(context, registrationId, registrationId);
	}
	
	/**
	 * Returns null without building a URL when the context is null or any of appid, secretKey,
	 * registrationId or userid is null or empty. Otherwise it returns whatever the parser yields,
	 * which is null for an empty or unparsable reply.
	 */
	public PushInfo register(Context context, String registrationId, String userid){
		PushInfo pushinfo = null;
		if( context == null ||
			appid == null || appid.length() == 0 ||
			secretKey == null || secretKey.length() == 0 ||
			registrationId == null || registrationId.length() == 0 ||  
			userid == null || userid.length() == 0){
			return null;
		}
		
		String pushRegistrationUrl = constructPushRegitrationURL(context , push_url_register,registrationId,userid);
		
		String json = HttpUtils.getString(context, pushRegistrationUrl);
		pushinfo = parser.parsePushInfo(json);
		
		return pushinfo;
	}

	/**
	 * Same defaulting as the one-argument register: the registration id also serves as the user
	 * id.
	 */
	public PushInfo unRegister(Context context, String registrationId){
		return unRegister(context, registrationId, registrationId);
	}

	/**
	 * Same checks and flow as register; only the endpoint differs.
	 */
	public PushInfo unRegister(Context context, String registrationId, String userid){
		PushInfo pushinfo = null;
		if( context == null ||
			appid == null || appid.length() == 0 ||
			secretKey == null || secretKey.length() == 0 ||
			registrationId == null || registrationId.length() == 0 ||  
			userid == null || userid.length() == 0){
			return null;
		}
		
		String pushRegistrationUrl = constructPushRegitrationURL(context , push_url_unregister,registrationId,userid);
		
		String json = HttpUtils.getString(context, pushRegistrationUrl);
		pushinfo = parser.parsePushInfo(json);
		
		return pushinfo;
	}

	// Constructeur de l'URL
	public String constructPushRegitrationURL(Context context, String pushuri,String registrationId, String userid){
				
		// The endpoint already carries its com parameter, so each appended block begins with an
		// ampersand.
		StringBuilder pushregitrationurl = new StringBuilder(pushuri);

		String appversion = getAppVertion(context);
		String timezone = getTimeZone();
		// The date is read once and used both for the token and for the securityinfo block, so the
		// two always match; two separate reads could fall on different seconds.
		String date = getDateTelephone();
		// The user id, not the registration id, is passed as getToken's first argument.
		String token = getToken(userid, date);
		String devicename = getDeviceNom();
		String osversion = getOsVersion();
		String resolution = getResolution(context);
		String lang = getLanguage();

		pushregitrationurl.append(getAppInfo(appversion));
		pushregitrationurl.append(getLocalinfo(timezone));
		pushregitrationurl.append(getNotifinfo(registrationId));
		pushregitrationurl.append(getSecurityinfo(date,userid,token));
		pushregitrationurl.append(getTerminalinfo(devicename,osversion,resolution,lang));
		
		return pushregitrationurl.toString(); 
		
	}
	
	/**
	 * Values are concatenated into the JSON as they are, so they must not contain quotes or
	 * backslashes. A null appversion appears as the text null inside quotes.
	 */
	private String getAppInfo(String appversion){
		String appinfojson = "{" +
				"\""+APPINFO_APPID+"\":\""+appid+"\"," +
				"\""+APPINFO_APPVERSION+"\":\""+appversion+"\"," +
				"\""+APPINFO_APPLANG+"\":\"fr\"" +
				"}";
		
		Log.d("push","appinfo = "+appinfojson);
		
		// The one-argument URLEncoder.encode uses the platform default charset; for example
		// {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D.
		return "&appinfo="+URLEncoder.encode(appinfojson);
	}
	
	/**
	 * Latitude and longitude are always sent as empty strings; only the time zone id varies.
	 */
	private String getLocalinfo(String timezone){
		String localinfojson = "{" +
					"\""+LOCALINFO_LATITUDE+"\":\"\"," +
					"\""+LOCALINFO_LONGITUDE+"\":\"\"," +
					"\""+LOCALINFO_TIMEZONE+"\":\""+timezone+"\"" +
				"}";

		Log.d("push","localinfo = "+localinfojson);
		return "&localinfo="+URLEncoder.encode(localinfojson);
	}
	
	/**
	 * Here the registration id travels under the key token, separate from the hashed token in
	 * securityinfo.
	 */
	private String getNotifinfo(String registrationId){
		String notifinfojson = "{" +
				"\""+NOTIFINFO_TOKEN+"\":\""+registrationId+"\"" +
				"}";
		Log.d("push","notifinfo = "+notifinfojson);
		return "&notifinfo="+URLEncoder.encode(notifinfojson);

	}
	
	/**
	 * Unlike the other block builders, this block is not written to the debug log.
	 */
	private String getSecurityinfo(String date, String userid, String token){
		
		String securityinfojson =  "{" +
				"\""+SECURITYINFO_DATE+"\":\""+date+"\"," +
				"\""+SECURITYINFO_USERID+"\":\""+userid+"\"," +
				"\""+SECURITYINFO_TOKEN+"\":\""+token+"\"" +
				"}";
		
		return "&securityinfo="+URLEncoder.encode(securityinfojson);
	}

	private String getTerminalinfo(String devicename, String osversion, String resolution, String lang){
		
		String terminalinfoinfojson =  "{" +
				"\""+TERMINALINFO_OS+"\":\"android\"," +
				"\""+TERMINALINFO_DEVICENAME+"\":\""+devicename+"\"," +
				"\""+TERMINALINFO_OSVERSION+"\":\""+osversion+"\"," +
				"\""+TERMINALINFO_RESOLUTION+"\":\""+resolution+"\"," +
				"\""+TERMINALINFO_LANG+"\":\""+lang+"\"" +
				"}";

		Log.d("push","terminalinfo = "+terminalinfoinfojson);
		return "&terminalinfo="+URLEncoder.encode(terminalinfoinfojson);
	}
	
	/***************************************
	 *  Utils 
	 ***************************************/
	private String getAppVertion(Context context){
		// If the package manager does not find this package, the stack trace is printed and null
		// is returned, which is then sent as the text null for appversion.
		String appversion = null;
		try {
			appversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appversion;
	}
	
	private String getDeviceNom() {
		String devicename = Build.MODEL;
		return devicename;
	}

	private String getOsVersion() {
		String osversion = Build.VERSION.RELEASE.toString();
		return osversion;		
	}
	
	private String getDateTelephone(){
		Date date = new Date();
		// The shared formatter uses a 24-hour clock in the default time zone, so the token depends
		// on the phone's local time.
		return T_DATEPHONE_DATEFORMAT.format(date).toString();
	}
	  
	private String getTimeZone(){
		Calendar cal = Calendar.getInstance();
		TimeZone timezone = cal.getTimeZone();
		// Returns a zone ID such as Europe/Paris, not a numeric offset.
		return timezone.getID();
	}

	// SHA1 en minuscules de "*id*date*cle secrete*"
	private String getToken(String registrationId, String date){
		// For user u1, date D and key k, the hashed text is *u1*D*k*; the parameter named
		// registrationId actually receives the user id.
		String tokenstring = "*" +registrationId+ "*" +date+ "*" +secretKey+ "*";
		// Whatever letter case getSHA1 produces, the token is sent in lowercase.
		return SecurityUtils.getSHA1(tokenstring).toLowerCase();
	}

	private String getResolution(Context context){
		String str_ScreenSize = "" ;

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		// Height comes first. A portrait screen 480 pixels wide and 800 high gives 800x480, and in
		// landscape the same device gives 480x800.
		str_ScreenSize = dm.heightPixels+"x"+dm.widthPixels;

		return str_ScreenSize;
	}

	private String getLanguage(){
		String language = null;
		Locale current = Locale.getDefault();
		// A French default locale gives fr; if current were null, the lang field would carry the
		// text null.
		if(current != null){
			language = current.getLanguage();
		}
		return language;
	}
	
	
}
