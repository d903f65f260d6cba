/*
 * Serves as the application base: at startup it loads three asset fonts, obtains the ORMLite
 * database helper, starts the vaccination service, fills the localized constants in ValbetiaStatic
 * and checks the database file. Static accessors reach the fonts and the default SharedPreferences
 * through VALBETIA_APPINSTANCE, so that field must hold the running instance before any of them is
 * called. The security code and secret answer are stored only as MD5 hex digests from
 * ValbetiaUtils.asMd5 and are checked by hashing the input again. Subclasses supply the
 * country-specific values, paths and formats through the abstract methods.
 */
package fr.torrolix.valbetia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fr.torrolix.app.FacebookApplication;
import fr.torrolix.database.ormlite.OrmLiteUtils;
import fr.torrolix.draw.ImageWriter;
import fr.torrolix.valbetia.doi.DatabaseHelper;

import java.text.DateFormat;

public abstract class ValbetiaApplication extends FacebookApplication {


	/**
	 * Filled in onCreate; they stay null if loading fails, and the static font getters return them
	 * as they are.
	 */
	private Typeface handWritingfont;
	private Typeface robotofont;
	private Typeface franklinfont;
	protected String databasePath;
	/**
	 * Shared helper obtained in onCreate after the fonts; it stays null if any earlier step in
	 * that try block throws.
	 */
	public static DatabaseHelper dbhelper = null;


	

	protected DateFormat VACCIN_DATE_FORMAT_DAY_MONTH;
	protected DateFormat VACCIN_DATE_FORMAT_MONTH;

	protected int idCountry;


	public ValbetiaApplication(){
		// Passes the app name resource with empty strings for the two other superclass settings.
		super(R.string.app_name,"","");
	}

	public ValbetiaApplication(int appnameresid, String googlaanalyticsua,
			String facebookid) {
		super(appnameresid, googlaanalyticsua, facebookid);

	}

	public abstract int getHomePageAddTextPos();

	public abstract String getDropboxAppKey();

	public abstract String getDropboxAppSecret();

	public abstract void updateDB2();

	public abstract String getExportPath();


	public abstract int getIdCountry();


	public abstract DateFormat getVaccinDateFormatDayMouth();

	public abstract DateFormat getVaccinDateFormatMouth();


	/**
	 * Names longer than 12 characters are cut to 12 and suffixed with "..", so "ABCDEFGHIJKLMN"
	 * becomes "ABCDEFGHIJKL..". Every numeric argument is a dp value multiplied by the display
	 * density, so 140 becomes 280 at density 2.0. The three writes differ in their fifth argument
	 * (140, 160, 180), and the birth line uses Roboto at 12 instead of the handwriting font at 18.
	 */
	public void writeTextOnChildCard(ImageWriter imw, String textName, String textAge,String textBirth, Resources resources, int ImageWitdt){
		if(textName.length()>12){
			textName = textName.substring( 0, 12 );
			textName = textName + "..";
		}
		imw.write(textName,getHandWritingFont(), 18*resources.getDisplayMetrics().density, 12*resources.getDisplayMetrics().density, 140*resources.getDisplayMetrics().density, Color.parseColor("#444492"));				
		imw.write(textAge, getHandWritingFont(), 18*resources.getDisplayMetrics().density, 12*resources.getDisplayMetrics().density, 160*resources.getDisplayMetrics().density, Color.parseColor("#696969"));
		imw.write(textBirth, getRobotoFont(), 12*resources.getDisplayMetrics().density, 12*resources.getDisplayMetrics().density, 180*resources.getDisplayMetrics().density, Color.parseColor("#696969"));
	}


	@Override
	public void onCreate(){

		super.onCreate();
		// All four steps share one try block, so the first exception skips the remaining steps and
		// is dropped, and startup continues with those fields null.
		try{
			robotofont = Typeface.createFromAsset(getAssets(), "roboto.ttf");
			franklinfont = Typeface.createFromAsset(getAssets(), "franklin.ttf");
			handWritingfont = Typeface.createFromAsset(getAssets(), "handwriting.ttf");

			dbhelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

		}
		catch (Exception e){
		}

		Intent mServiceIntent = new Intent();
		mServiceIntent.setAction("ValbetiaVaccinationService.LAUNCH");
		// Setting the package makes this action-only intent explicit, which startService requires
		// on recent Android releases.
		mServiceIntent.setPackage(getPackageName());
		startService(mServiceIntent);

		//initialisation des constantes
		ValbetiaStatic.initConstants(this.getResources());


		// Checks the database at the subclass path under the fixed name returned by
		// ValbetiaStatic.getDatabaseName.
		OrmLiteUtils.checkDataBase(getResources(), getDataBasePah(),ValbetiaStatic.getDatabaseName());

	}

	/**
	 * Static handle dereferenced by the font getters and passed as the context by the preference
	 * helpers; while it is null the font getters throw NullPointerException.
	 */
	protected static ValbetiaApplication VALBETIA_APPINSTANCE = null;
	public static final ValbetiaApplication getApplicationInstance() {
		return VALBETIA_APPINSTANCE;
	}

	public static final Typeface getRobotoFont(){
		return VALBETIA_APPINSTANCE.robotofont;
	}

	public static final Typeface getFranklinFont(){
		return VALBETIA_APPINSTANCE.franklinfont;
	}


	public String getTermsandconditions(){
		return "file:///android_asset/terms-and-conditions.html";
	}


	public static final Typeface getHandWritingFont(){
		return VALBETIA_APPINSTANCE.handWritingfont;
	}

	public static final String PUSH_SHAREDPREFERENCES= "pushpreferences";
	public static final String PUSH_GUIDELINES= "pushguidelines";
	private static final String PUSH_SECURITYCODE= "push security code";
	private static final String PUSH_SECURITY_QUESTION= "push security question";
	private static final String PUSH_SECURITY_ANSWER= "push security answer";


	public static  void setRegistrationId(String registrationId){
		// The preference helpers below all use the default SharedPreferences of the application
		// instance, and commit writes synchronously.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PUSH_SHAREDPREFERENCES,registrationId);
		editor.commit();
	}
	public static  String getRegistrationId(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		// Returns "none" when no id has been stored.
		String registerId=sharedPref.getString(PUSH_SHAREDPREFERENCES, "none");
		return registerId;
	}

	public static void setGuidelinesSeen(String guidelinesSeen){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PUSH_GUIDELINES, guidelinesSeen);
		editor.commit();
	}

	public static  String getGuidelinesSeen(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		String guidelinesSeen=sharedPref.getString(PUSH_GUIDELINES, "none");
		return guidelinesSeen;
	}


	public static void setSecurityCode(String securityCode){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		SharedPreferences.Editor editor = sharedPref.edit();
		// Only the MD5 hex of the code is stored, so getSecurityCode returns the digest, never the
		// code itself.
		editor.putString(PUSH_SECURITYCODE, ValbetiaUtils.asMd5(securityCode));
		editor.commit();
	}

	public static  String getSecurityCode(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		String securityCodeMD5=sharedPref.getString(PUSH_SECURITYCODE, "none");
		return securityCodeMD5;
	}



	public static void setSecretQuestion(String question,String answer){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		// The question text is stored as entered; the answer is hashed in the same way as the
		// security code.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PUSH_SECURITY_QUESTION, question);
		editor.commit();
		editor.putString(PUSH_SECURITY_ANSWER,ValbetiaUtils.asMd5(answer));
		editor.commit();
	}

	public static  String getSecretQuestion(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		String secretQuestion=sharedPref.getString(PUSH_SECURITY_QUESTION, "none");
		return secretQuestion;
	}
	public static  boolean equelsSecretAnswer(String answer){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationInstance());
		String secretQuestion=sharedPref.getString(PUSH_SECURITY_ANSWER, "none");
		// Hashes the given answer and compares the digests; when no answer is stored, the "none"
		// default cannot match a 32-character digest.
		return secretQuestion.equals(ValbetiaUtils.asMd5(answer));
	}




	public abstract String getMimeType();


	public abstract String getDataBasePah();


	public abstract void addPubSplash(Activity activity);

	public abstract void setCompoundDrawables(TextView textView, Drawable drawable); 

}
