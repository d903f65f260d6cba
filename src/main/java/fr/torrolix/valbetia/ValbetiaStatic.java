/*
 * Holds app-wide constants: fixed intent extra keys, request codes and export file prefixes, plus
 * localized strings and colors read from a static Resources reference. initConstants stores that
 * reference and caches the date format, unit labels and two colors, while most string getters look
 * their value up on each call. ValbetiaApplication.onCreate calls initConstants, and every getter
 * that uses res throws NullPointerException before that. ValbetiaException supplies the fixed
 * error instances thrown by the date and code checks in ValbetiaUtils.
 */
package fr.torrolix.valbetia;

import android.content.res.Resources;

public class ValbetiaStatic {


	/**
	 * Empty until initConstants runs, so any date format built from DATE_FORMAT before then gets
	 * an empty pattern.
	 */
	public static String DATE_FORMAT_HINT="";

	public static String DATE_FORMAT="";

	public static String KG="";

	public static String CM="";



	public static int COLOR_ITEM_CENTER_TEXT;
	public static int COLOR_ITEM_TITLE;

	/**
	 * Set by initConstants; every getter that calls res.getString depends on it.
	 */
	public static Resources res;


	/**
	 * Database file name passed to OrmLiteUtils.checkDataBase at startup.
	 */
	public static final String DATABASE_NAME="valbetia_db.db";

	/**
	 * Prefixes for export file names; getExportFileNameChild and getExportFileNameContacts return
	 * them unchanged.
	 */
	public static final String EXPORT_FILE_NAME_CHILD="Child-";

	public static final String EXPORT_FILE_NAME_CONTACTS="contacts-";


	/**
	 * Request and result codes 200 to 203 are distinct, so activity results can be told apart.
	 */
	public static  final int EXTRA_REFRESH=200;


	public static  final int EXTRA_REQUEST_FINISH=201;

	public static  final String EXTRA_FINISH ="FINISH";


	public static  final int EXTRA_CODE_UPDATED=202;




	public static  final int REQUEST_DELETE_CHILD=203;


	public static  final String  EXTRA_CHILD_ID="CHILDID";


	public static  final String  EXTRA_CONTACTS_ID="CONTACTSID";


	public static  final String  EXTRA_DISEASE_ID="DISEASE";


	public static  final String  EXTRA_NOTE_ID="NOTEID";


	public static  final String  EXTRA_WEIGHT_HEIGHT_ID="WEIGHTHEIGHTID";


	public static  final String  EXTRA_QUESTION_ID="QUESTIONID";

	public static  final String  EXTRA_CHANGE_NAME="CHANGE";
	public static  final String  EXTRA_CHANGE_CODE="CHANGE SECURITY CODE";

	public static  final String  EXTRA_CONTACTS_IMPORT_ID="CONTACTS IMPORT ID";


	public static  final String  EXTRA_INFO_FROM_VACC_OPT_ACT="VACCINATION OPTION ACTIVITY INFO";


	/**
	 * Localized strings fetched on every call from the stored Resources rather than cached.
	 */
	public static String getM(){
		return res.getString(R.string.edit_profile_profile_editionprofil1_gender1);
	}

	public static String getF(){
		return res.getString(R.string.edit_profile_profile_editionprofil1_gender2);
	}

	public static String getMONTHSOLD(){
		return res.getString(R.string.homepage_children_pageacceuil_monthsold);
	}

	public static String getMONTHOLD(){
		return res.getString(R.string.homepage_children_pageacceuil_monthold);
	}

	public static Resources getRes() {
		return res;
	}

	public static String getYEARSOLD(){
		return res.getString(R.string.homepage_children_pageacceuil_yearsold);
	}

	public static String getYEAROLD(){
		return res.getString(R.string.homepage_children_pageacceuil_yearold);
	}

	public static String getDAYSOLD(){
		return res.getString(R.string.date_day_plural);
	}

	public static String getDAYOLD(){
		return res.getString(R.string.date_day_singular);
	}

	public static String getMONTH_JANUARY(){
		return res.getString(R.string.month_january);
	}

	public static String getMONTH_FEBRUARY(){
		return res.getString(R.string.month_february);
	}

	public static String getMONTH_MARCH(){
		return res.getString(R.string.month_march);
	}

	public static String getMONTH_APRIL(){
		return res.getString(R.string.month_april);
	}

	public static String getMONTH_MAY(){
		return res.getString(R.string.month_may);
	}

	public static String getMONTH_JUNE(){
		return res.getString(R.string.month_june);
	}

	public static String getMONTH_JULY(){
		return res.getString(R.string.month_july);
	}

	public static String getMONTH_AUGUST(){
		return res.getString(R.string.month_august);
	}

	public static String getMONTH_SEPTEMBER(){
		return res.getString(R.string.month_september);
	}

	public static String getMONTH_OCTOBER(){
		return res.getString(R.string.month_october);
	}

	public static String getMONTH_NOVEMBER(){
		return res.getString(R.string.month_november);
	}

	public static String getMONTH_DECEMBER(){
		return res.getString(R.string.month_december);
	}


	public static String getBIRTH_DAY(){
		return res.getString(R.string.weight_height_weightheight_birth);
	}

	public static String getYEAR_MAJU(){
		return  res.getString(R.string.date_year_singular);
	}

	public static String getMONTH_MAJU(){
		return res.getString(R.string.date_month_singular);
	}

	public static String getWEEK_MAJU(){
		return res.getString(R.string.date_week_singular);
	}

	public static String getDAY_MAJU(){
		return res.getString(R.string.date_day_singular);
	}

	/**
	 * Unlike the string getters above, these return values cached by initConstants, which change
	 * only when it runs again.
	 */
	public static int getCOLOR_ITEM_CENTER_TEXT(){
		return COLOR_ITEM_CENTER_TEXT;
	}

	public static int getCOLOR_ITEM_TITLE(){
		return COLOR_ITEM_TITLE;
	}

	public static String getKG(){
		return KG;
	}

	public static String getCM(){
		return CM;
	}

	public static String getYES(){
		return res.getString(R.string.add_to_calendar_addvaccinecalendar_yes);
	}

	public static String getNO(){
		return res.getString(R.string.add_to_calendar_addvaccinecalendar_no);
	}

	public static String getBMI(){
		return res.getString(R.string.child_profile_detail_detailsprofil_bmi);
	}

	public static String getDatabaseName(){
		return DATABASE_NAME;
	}

	public static String getExportFileNameChild(){
		return EXPORT_FILE_NAME_CHILD;
	}

	public static String getExportFileNameContacts(){
		return EXPORT_FILE_NAME_CONTACTS;
	}


	public enum BMI_NORME{
		UNDERWEIGHT,
		NORMAL,
		OVERWEIGHT,
		OBESE,
	};

	/**
	 * Replaces the stored Resources and recomputes every cached value, so calling it again
	 * refreshes them all at once.
	 */
	public static void initConstants(Resources res){
		ValbetiaStatic.res=res;
		DATE_FORMAT= res.getString(R.string.date_format);
		DATE_FORMAT_HINT= res.getString(R.string.date_format_hint);
		KG= res.getString(R.string.weight_kg);
		CM= res.getString(R.string.height_kg);
		COLOR_ITEM_CENTER_TEXT=res.getColor(R.color.s_grey_clair);
		COLOR_ITEM_TITLE=res.getColor(R.color.s_violet);

	}


	/**
	 * Its constructor is private, so only the static instances below exist; callers can compare
	 * them with == and tell the cases apart by their messages.
	 */
	public static class ValbetiaException extends Exception {

		private static final long serialVersionUID = 5218286556899977409L;


		private ValbetiaException(String detailMessage) {
			super(detailMessage);
		}

		/**
		 * Each instance is built once when the class loads, so its stack trace records that
		 * moment, not the throw site.
		 */
		public static final ValbetiaException EXCEPTION_DATE_FORMAT=new ValbetiaException("date format exception");

		public static final ValbetiaException EXCEPTION_OUT_OF_DATE=new ValbetiaException("out of date exception");

		public static final ValbetiaException EXCEPTION_NULL_CODE=new ValbetiaException("code null exception");

		public static final ValbetiaException EXCEPTION_SHORT_CODE=new ValbetiaException("code too short exception");  

		public static final ValbetiaException EXCEPTION_DATE_BEFORE_BIRTH=new ValbetiaException("date before birth exception"); 
	}
}
