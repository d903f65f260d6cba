/*
 * Provides shared helpers: age text and year counts from birth dates, strict parsing of user dates
 * with ValbetiaException errors, MD5 hashing and security-code checks, number formatting, export
 * timestamps and the exit dialog. Date parsing uses ValbetiaStatic.DATE_FORMAT and the age text
 * uses its localized labels, so ValbetiaStatic.initConstants must have run first. Export
 * timestamps go through one shared format in both directions, so formatExportDate output parses
 * back with getExportDateFormat.
 */
package fr.torrolix.valbetia;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;

import fr.torrolix.listener.BackOnClickListener;
import fr.torrolix.listener.ExitOnClickListener;
import fr.torrolix.valbetia.ValbetiaStatic.ValbetiaException;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.InfosItemView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ValbetiaUtils {
	static SimpleDateFormat export_sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * With no date, now is used and the day count starts at -1 to offset the partial day up to the
	 * current time. Days are counted one by one until 31; up to 30 gives day text, with 0 giving
	 * the birth-day label. Beyond that, months are the year difference times 12 plus the month
	 * difference, minus one if the day of month is not yet reached: 15 March 2020 to 10 May 2021
	 * gives 12 + 2 - 1 = 13. From 24 months on, getYears supplies whole years.
	 */
	public static  synchronized String getTextAge(Child child, Date typeDate) {
		System.out.println("getTextAge child date +" + child.getBirthDate() + " date vaccins"+ typeDate);
		boolean date = false;
		if(typeDate == null ){
			date = true;
			typeDate = new Date();
		}
		Calendar now = Calendar.getInstance();
		Calendar birthDate = Calendar.getInstance();
		birthDate.setTime(child.getBirthDate());
		now.setTime(typeDate);
		int day = date == true ? -1 : 0;
		// Works on a clone, so birthDate stays unchanged for the month arithmetic below.
		Calendar current = (Calendar) birthDate.clone();
		while (current.before(now)) {
			current.add(Calendar.DAY_OF_MONTH, 1);
			day++;
			if (day > 30) { // plus d'un mois
				break;
			}
		}

		String textAge = "";

		if (day <= 30) {
			textAge = day == 0 ? ValbetiaStatic.getBIRTH_DAY()
					: day == 1 ? "1 "+ValbetiaStatic.getDAYOLD(): day + " "+ValbetiaStatic.getDAYSOLD();
		} else {
			// Mois (< 2 ans)
			int mois = (now.get(Calendar.YEAR)- birthDate.get(Calendar.YEAR)) * 12;
			mois +=now.get(Calendar.MONTH)- birthDate.get(Calendar.MONTH);
			// si la différence de jours est négative, il manque un mois au
			// compte
			mois += now.get(Calendar.DAY_OF_MONTH)- birthDate.get(Calendar.DAY_OF_MONTH) >= 0 ? 0 : -1;
			if (mois <= 23) {
                if(mois == 1)
                    textAge ="1 "+ ValbetiaStatic.getMONTHOLD();
                else
                    textAge = Integer.toString(mois) + " "+ValbetiaStatic.getMONTHSOLD();
			} else {
                textAge = getYears(child.getBirthDate(),typeDate)+" "+ValbetiaStatic.getYEARSOLD();
				// vrai an
			}
		}

		return textAge;

	}
 

    /**
     * Moves the reference date back by the year difference and subtracts one if the birthday then
     * lies after it: born 20 August 2019, reference 1 May 2023 gives 4, then 1 May 2019 is before
     * the birthday, so the result is 3. A null reference date means now.
     */
    public synchronized static int getYears(Date date, Date typeDate) {
        Calendar curr = Calendar.getInstance();
        if(typeDate!= null)
            curr.setTime(typeDate) ;
            

		Calendar birth = Calendar.getInstance();
		birth.setTime(date);

		int yeardiff = curr.get(Calendar.YEAR) - birth.get(Calendar.YEAR);

		curr.add(Calendar.YEAR, -yeardiff);

		if (birth.after(curr)) {
			yeardiff -= 1;
		}

		return yeardiff;
	}

    public static String getTextDate(Date date){
		DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		return dateFormat.format(date);
	}


	/**
	 * The month is 1-based. The assert checks only when assertions are enabled; otherwise values
	 * outside 1 to 12 return an empty string.
	 */
	public static String traslateMonth(int m) {
		assert m >= 1 && m <= 12 : "Number of Month uncorrect!";
		switch (m) {
		case 1:
			return ValbetiaStatic.getMONTH_JANUARY();
		case 2:
			return ValbetiaStatic.getMONTH_FEBRUARY();
		case 3:
			return ValbetiaStatic.getMONTH_MARCH();
		case 4:
			return ValbetiaStatic.getMONTH_APRIL();
		case 5:
			return ValbetiaStatic.getMONTH_MAY();
		case 6:
			return ValbetiaStatic.getMONTH_JUNE();
		case 7:
			return ValbetiaStatic.getMONTH_JULY();
		case 8:
			return ValbetiaStatic.getMONTH_AUGUST();
		case 9:
			return ValbetiaStatic.getMONTH_SEPTEMBER();
		case 10:
			return ValbetiaStatic.getMONTH_OCTOBER();
		case 11:
			return ValbetiaStatic.getMONTH_NOVEMBER();
		case 12:
			return ValbetiaStatic.getMONTH_DECEMBER();
		}
		return "";
	}
	

	/**
	 * Builds a new list by passing each element through the QuestionMedias copy constructor, so
	 * adding or removing items leaves the origin list alone.
	 */
	public static List<QuestionMedias> copyOf(List<QuestionMedias> originList ){
		List<QuestionMedias> copyList= new ArrayList<QuestionMedias>();
		for (QuestionMedias qm : originList) {
			copyList.add(new QuestionMedias(qm));
		}
		return copyList;
	}



	/**
	 * Parsing is non-lenient, and the text split on "/" must have a first field of 1 to 31 and a
	 * second of 1 to 12; failures give EXCEPTION_DATE_FORMAT. A date after now gives
	 * EXCEPTION_OUT_OF_DATE. When considerBeforeBirthDate is set, a date before birthday gives
	 * EXCEPTION_DATE_BEFORE_BIRTH.
	 */
	public static Date parseDate(Date birthday, String _date, boolean considerBeforeBirthDate) throws ValbetiaException {
		SimpleDateFormat format = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		format.setLenient(false);
		try {

			Date date=  format.parse(_date);
			final List<String> datas=Arrays.asList(_date.split("/"));
			if(Integer.parseInt(datas.get(0))<=0||Integer.parseInt(datas.get(0))>31||Integer.parseInt(datas.get(1))<=0||Integer.parseInt(datas.get(1))>12){
				throw ValbetiaException.EXCEPTION_DATE_FORMAT;
			}
			if(date.after(new Date())){
				throw ValbetiaException.EXCEPTION_OUT_OF_DATE;
			}
			if(considerBeforeBirthDate){
				if(date.before(birthday)){
					throw ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH;
				}
			}
			return  date;

		} catch (ParseException e) {
			throw ValbetiaException.EXCEPTION_DATE_FORMAT;
		}
	}

	/**
	 * Lenient variant with no checks; any failure yields null.
	 */
	public static Date parseDate(String date) {
		Date date2 = null;
		try {

			SimpleDateFormat format = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
			date2 =  format.parse(date);
		} catch (Exception e) {}
		return date2;
	}

	/**
	 * Applies the same format and range checks as parseDate but no future-date check, and the
	 * birth-date check always applies.
	 */
	public static Date parseDateCreate(Date birthday, String _date) throws ValbetiaException {
		SimpleDateFormat format = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		format.setLenient(false);
		try {

			Date date= format.parse(_date);
			final List<String> datas=Arrays.asList(_date.split("/"));
			if(Integer.parseInt(datas.get(0))<=0||Integer.parseInt(datas.get(0))>31||Integer.parseInt(datas.get(1))<=0||Integer.parseInt(datas.get(1))>12){
				throw ValbetiaException.EXCEPTION_DATE_FORMAT;
			}			if(date.before(birthday)){
				throw ValbetiaException.EXCEPTION_DATE_BEFORE_BIRTH;
			}
			return  date;
		} catch (ParseException e) {
			throw ValbetiaException.EXCEPTION_DATE_FORMAT;
		}
	}


	public static Date parseDate(Date birthday, String _date) throws ValbetiaException {
		return parseDate(birthday, _date, true);
	}







	/**
	 * Returns null for null or empty input. The strict before test keeps the earliest-listed entry
	 * among entries with equal dates.
	 */
	public static WeightAndHeight getLatestWeightAndHeight(List<WeightAndHeight> whList) {
		if(whList==null || whList.size()==0) return null;
		WeightAndHeight latestWH = whList.get(0);
		for(WeightAndHeight wh : whList) {
			if(latestWH.getDate().before(wh.getDate())) latestWH = wh;
		}
		return latestWH;
	}




	



	/**
	 * Returns 32 lowercase hex characters, high nibble then low for each digest byte, so byte 0x3A
	 * becomes "3a". The input is encoded with the platform default charset, and null is returned
	 * if MD5 is unavailable.
	 */
	public static String asMd5(String in) {
		MessageDigest digest;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(in.getBytes());
			byte[] a = digest.digest();
			int len = a.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(a[i] & 0x0f, 16));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The checks run in order: null or empty input throws EXCEPTION_NULL_CODE, and fewer than 4
	 * characters throws EXCEPTION_SHORT_CODE. The hash is compared with the stored digest only
	 * when verify is set; without it, a code of valid length still returns false.
	 */
	public static boolean verifySecurityCode(String codeEntree, boolean verify) throws ValbetiaException
			  {
		if(codeEntree==null||codeEntree.length()==0){
			throw ValbetiaException.EXCEPTION_NULL_CODE;
		}
		else if(codeEntree.length()<4){
			throw ValbetiaException.EXCEPTION_SHORT_CODE;

		}else if(verify){

			if(asMd5(codeEntree).equals(ValbetiaApplication.getSecurityCode())){
				return true;
			}else{
				return false;
			}


		}else{
			return false;
		}
	}




	/**
	 * Unparseable text gives 0; only NumberFormatException is caught, so null input still throws.
	 */
	public static float convertStringToFloat(String stringValue) {

        float floatValue = 0;
        try{
            floatValue = Float.valueOf(stringValue);
        }catch(NumberFormatException e){
        	
        }
        
        return floatValue ;
    }

	/**
	 * Formats the value without a decimal part when it is a whole number.
	 */
	public static String dismissFloatZero(Float value){
		// intValue truncates, so 3.0 equals its integer and prints "3", while 3.5 fails the test
		// and prints "3.5".
		Integer intValue = Integer.valueOf(value.intValue());
		if(value.equals(Float.valueOf(intValue))){
			return Integer.toString(value.intValue());
		}else{
			return Float.toString(value);
		}
	}


	public static boolean isEditTextNull(InfosItemView infoEditTextView) {

		// Only null or zero-length text counts as empty; whitespace-only text does not.
		return (infoEditTextView.getFirstEdit().getText()==null||infoEditTextView.getFirstEdit().getText().length()==0);
	}

	public static int getYear(Date date){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		return Integer.valueOf(dateFormat.format(date));
	}
	
	
	/**
	 * Null or empty text returns null without parsing; a parse failure prints the stack trace and
	 * also returns null.
	 */
	public static Date getExportDateFormat(String date) {

		Date export_date = null;
		if (date != null && date.length()>0) {

			try {
				export_date = export_sdf.parse(date);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return export_date;
	}

	public static String formatExportDate(Date date){
		// A null date formats the current time instead.
		return date!= null ? ValbetiaUtils.export_sdf.format(date) : ValbetiaUtils.export_sdf.format(new Date() );
	}



	public final static Dialog createExitDialog( String title, Activity act){
		Builder builder = new Builder(act);
		builder.setTitle(title);
		builder.setMessage(R.string.exit_popup_text);
		// Not cancelable, so the back key and outside touches do not dismiss it; the user must
		// choose one of the two buttons, whose listeners are both bound to act.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.exit_popup_ok_button, new ExitOnClickListener(act));
		builder.setNegativeButton(R.string.exit_popup_cancel_button, new BackOnClickListener(act));
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(act);

		return dialog;
	}

}
