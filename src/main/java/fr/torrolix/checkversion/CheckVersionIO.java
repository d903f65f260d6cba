/*
 * Sends a version-check request for one app and parses the reply. getCheckVersionResult gathers
 * app, device and security details into one JSON text. It posts that text through HttpUtils under
 * the "action" key and hands the returned string to CheckJSonParser. The security block pairs a
 * persistent user id with a timestamp and a SHA-1 token built from both and the secret key. The
 * user id is computed once from device identifiers, hashed, and cached in a file under the app's
 * data directory so later calls reuse it.
 */
package fr.torrolix.checkversion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import fr.torrolix.checkversion.object.CheckVersionResult;
import fr.torrolix.io.HttpUtils;
import fr.torrolix.utils.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class CheckVersionIO {

	/**
	 * Request timestamp pattern, year-month-day then hours:minutes:seconds, with the French
	 * locale; one instance is shared by every CheckVersionIO.
	 */
	private static final SimpleDateFormat T_DATEPHONE_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

	/**
	 * Set once by the constructor; the check is skipped when this or secretKey is null or empty.
	 */
	private String appid;
	private String secretKey;

	private CheckJSonParser parser;

	public CheckVersionIO(String appid, String secretKey) {
		this.appid = appid;
		this.secretKey = secretKey;

		parser = new CheckJSonParser();
	}

	public CheckVersionResult getCheckVersionResult(Context context, String url){

		CheckVersionResult result = null;

		// Any missing input returns null without a network call; null is also returned when the
		// reply is empty or cannot be parsed.
		if(context!=null && url!=null && url.length() > 0 && appid!=null && appid.length() > 0 && secretKey != null && secretKey.length() > 0){
			HashMap<String, String> params =  getCheckVersionParams(context, appid, secretKey);

			Log.d("srr", "check params=="+params);
			String json = HttpUtils.postData(url, params);
			Log.d("srr", "check json=="+json);
			result = parser.parseCheckVersion(json);
		}

		return result;
	}

	/**
	 * Uses the appid and secretKey arguments rather than the fields. If any step throws, the
	 * exception is only logged and the map comes back without the "action" entry.
	 */
	public HashMap<String, String> getCheckVersionParams(Context context, String appid, String secretKey){

		HashMap<String, String> params = new HashMap<String, String>();


		try {

			String appversion = getAppVersion(context);
			String date = getDateTelephone();
			String userid = getUID(context);
			// The token hashes userid and date, so both must be computed before it.
			String token = getToken(userid, date, secretKey);

			String devicename = getDeviceNom();
			String osversion = getOsVersion();
			String resolution = getResolution(context);

			String lang = getLanguage();

			// Values are concatenated as they are; a null value, such as a missing version name or
			// language, appears as the text null inside the quotes.
			String param =  "{"+
					"\"appinfo\": {" + 
					"      \"appid\": \""+appid+"\","+
					"        \"appversion\": \""+appversion+"\","+
					"        \"applang\": \""+lang+"\""+
					"    },"+
					"    \"terminalinfo\": {"+
					"        \"os\": \"Android\","+
					"        \"devicename\": \""+devicename+"\","+
					"        \"osversion\": \""+osversion+"\","+
					"          \"resolution\": \""+resolution+"\""+
					"    },"+
					"    \"securityinfo\": {"+
					"        \"date\": \""+date+"\","+
					"        \"userid\": \""+userid+"\","+
					"        \"token\": \""+token+"\""+
					"    }"+
					"}";

			params.put("action", param);
			

		} catch (Exception e) {
			Log.d("srr", "Exception =="+ e);
		}



		return params;
	}

	private  String getAppVersion(Context context) {
		String versionName = null;
		try {
			// versionName of this app's own package; a lookup failure yields null.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = null;
			e.printStackTrace();
		}

		return versionName;
	}

	private String getDeviceNom(){
		String model = Build.MODEL;
		return model;
	}

	private String getOsVersion(){
		String osversion = Build.VERSION.RELEASE.toString();  // OS version
		return osversion;
	}

	private String getDateTelephone(){

		Date date = new Date();
		// Stamps the request with the device clock's current local time.
		return T_DATEPHONE_DATEFORMAT.format(date).toString();
	}

	private String getToken(String registrationId, String date, String secretKey){

		// The id, date and key are wrapped and separated by asterisks, e.g. id U, date D and key K
		// give "*U*D*K*". The SHA-1 result is lowercased before use.
		String tokenstring = "*"+registrationId+"*"+date+"*"+secretKey+"*";

		return SecurityUtils.getSHA1(tokenstring).toLowerCase();
	}

	private String getResolution(Context context){

		/*
		 * Resolution du telephone
		 */
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		// Height comes first, so a portrait screen 1080 pixels wide and 1920 high gives
		// "1920x1080".
		String str_ScreenSize = dm.heightPixels + "x" + dm.widthPixels;

		return str_ScreenSize;
	}
	
	private String getLanguage(){
		
		String language =null;
		
		Locale locale = Locale.getDefault();
		
		if(locale!=null){
			// Language code of the default locale, such as "fr".
			language = locale.getLanguage();
		}
		return language;
	}

	/**
	 * Returns the cached id from uid.save under the app's data directory, creating the directory
	 * if needed.
	 */
	public static String getUID(Context context){

		String USERID_FILE = "uid.save";
		String USERID_DIR_FILE = "/data/data/" + context.getPackageName() + "/user/";
		File dir = new File(USERID_DIR_FILE);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file= new File(dir, USERID_FILE);

		String uid = null;
		if(file.exists()){
			try {
				uid = readUIDFromFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// A missing, unreadable or blank file triggers a fresh id that overwrites the file. A
		// failed write is only logged, so the id is still returned but is recomputed on the next
		// call; when it came from a random UUID, that next id differs.
		if(uid==null || uid.trim().length()==0){

			uid = calculateUID(context);

			try {
				writeUIDInFile(file, uid);
				Log.d("userid", "writeUIDInFile= "+uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return uid;
	}

	/**
	 * Tries the telephony device id first, then ANDROID_ID, then a random UUID. It stops at the
	 * first non-blank value and hashes it.
	 */
	public static String calculateUID(Context context) {

		String  uid = null;

		/*
		 * IMEI 
		 */
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		//-- Récupération d'un user id stable et unique
		uid = tm.getDeviceId(); 
		Log.d("userid", "getDeviceId= "+uid);
		//--  Récupération de l'android_id
		if(uid==null || uid.trim().length()==0){
			uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			Log.d("userid", "ANDROID_ID= "+uid);

		}
		//--  si rien n'a été trouvé génération d'un uuid
		if(uid==null || uid.trim().length()==0){
			uid = UUID.randomUUID().toString();
			Log.d("userid", "randomUUID= "+uid);
		}

		if(uid!=null && uid.length() > 0){

			String sha1_emei = SecurityUtils.getSHA1(uid);
			String sha1_emei_key_add = SecurityUtils.getSHA1("a_"+sha1_emei+"YOUR_UID_SALT");

			// The final id is "a_", the SHA-1 of the raw id, "_", then the SHA-1 of "a_" plus that
			// first hash plus a fixed suffix.
			uid = "a_"+sha1_emei+"_"+sha1_emei_key_add;

		}

		return uid;
	}

	private static String readUIDFromFile(File file) throws Exception {

		// Reads the whole file as one string with the platform default charset, matching
		// writeUIDInFile.
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes;
		try {
			bytes = new byte[(int) f.length()];
			f.readFully(bytes);
		} finally {
			f.close();
		}

		return new String(bytes);
	}

	private static void writeUIDInFile(File file, String uid) throws Exception{

		// Replaces any previous content of the file.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(uid.getBytes());
			out.flush();
		} finally {
			out.close();
		}
	}


}
