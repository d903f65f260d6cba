/*
 * Configures one variant of a shared base application: the constructor hands its app name resource
 * and analytics ID to the base class and publishes itself as the static app instance, and the
 * getters give the base code this variant's country ID, date formats, MIME type, paths and other
 * fixed values. updateDB2 fills the vaccineimport and contactsimport tables with a fixed schedule
 * and contact list through the DAOs of the static dbhelper. Each seeded row carries the same
 * country number the getters report. The getters keep no mutable state, while updateDB2 needs
 * dbhelper to be ready before it is called.
 */
package com.valbetia.fr.mommysbook.rsa;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ValbetiaRSAApps extends ValbetiaApplication{


	  /**
	   * GoogleUA is a static field, so it is set when the class loads, before any constructor
	   * runs; the super call therefore receives its value even though it is declared further down.
	   * The third argument is passed as an empty string.
	   */
	  public ValbetiaRSAApps() {
	        super(R.string.app_name, GoogleUA,"");
	        // The base class's static instance field is overwritten on every construction, so it
	        // always points at the most recently built object; ValbetiaRSAApps.this here is the
	        // same reference as plain this.
	        ValbetiaApplication.VALBETIA_APPINSTANCE = ValbetiaRSAApps.this;
	    }
	    
	  // google
	    public static String GoogleUA = "UA-00000000-0";
	   
	    /**
	     * An absolute path that contains the package name, so it has to change if the package name
	     * does. It is the database directory on a device; getDataBasePah asks the context instead.
	     */
	    public static final String DATABASE_PATH = "/data/data/com.valbetia.fr.mommysbook.rsa/databases/";
	    /**
	     * Returned unchanged by getMimeType.
	     */
	    public static final String MIMETYPE = "valbetia/RSAzip";
	    /**
	     * getIdCountry returns this value, but the rows in updateDB2 write 121 as a literal rather
	     * than reading this constant, so changing it here leaves the seeded rows on the old
	     * number.
	     */
	    public static final int ID_COUNTRY = 121;
	    /**
	     * The locale is fixed to en-GB, so month names stay English whatever the device language;
	     * for example, the fifth of March formats as "05 Mar".
	     */
	    public static final DateFormat VACCIN_DATE_FORMAT_DAY_MONTH = new SimpleDateFormat("dd MMM", new Locale("en", "GB"));
    	/**
    	 * Same fixed locale as the day-month format, but the month abbreviation only, so the fifth
    	 * of March formats as "Mar".
    	 */
    	public static final DateFormat VACCIN_DATE_FORMAT_MONTH = new SimpleDateFormat("MMM", new Locale("en", "GB"));
    	
    	public void addPubSplash(Activity act){
    	}

		/**
		 * Returns the shared static instance, not a new one, so any change a caller makes to it,
		 * such as its time zone, is seen by every other caller.
		 */
		public DateFormat getVaccinDateFormatDayMouth() {
			return VACCIN_DATE_FORMAT_DAY_MONTH;
		}

		/**
		 * Like the day-month getter, this hands out the one shared static instance.
		 */
		public DateFormat getVaccinDateFormatMouth() {
			return VACCIN_DATE_FORMAT_MONTH;
		}

		 /**
		  * Reports ID_COUNTRY; it does not look at the rows that updateDB2 inserts.
		  */
		 public int getIdCountry(){
		    	return ID_COUNTRY;
		    }

		 /**
		  * Puts img on the right of the view and clears the left, top and bottom slots. Android's
		  * setCompoundDrawables draws only within bounds already set on the Drawable, so callers
		  * must call setBounds on img first, or it will not show.
		  */
		 public void setCompoundDrawables(TextView actionbtn, Drawable img){
			 actionbtn.setCompoundDrawables(null, null, img, null);
		 }
		 
		 /**
		  * getDatabasePath resolves the database file for the name from ValbetiaStatic, and
		  * getParent strips the file name. For a file at .../databases/name.db this returns
		  * ".../databases/" with the trailing slash, so callers can append a file name directly.
		  */
		 public String getDataBasePah(){
		    	return getDatabasePath(ValbetiaStatic.getDatabaseName()).getParent() + "/";
		    }

		 /**
		  * Hands the base code MIMETYPE for this variant.
		  */
		 public String getMimeType(){
		    	return MIMETYPE;
		    }
		 /**
		  * Unlike getDataBasePah, this starts with a slash and has no trailing one, so it is meant
		  * to be appended to a base directory, and a file name must be joined with its own
		  * separator.
		  */
		 public String getExportPath() {
				return "/com.valbetia.fr.mommysbook.rsa";
				}
		 
		 public int getHomePageAddTextPos() {
				return 45;
			}
		 
		 public String getDropboxAppKey(){
				return "DROPBOX_APP_KEY";
			}

			
			public String getDropboxAppSecret(){
				return "DROPBOX_APP_SECRET";
			}

			/**
			 * Runs one raw INSERT per row through the base class's DAOs: first the vaccine doses,
			 * then the emergency contacts. Nothing checks for rows already present, so what a
			 * second call does depends on the table definitions. Columns are named in every
			 * statement, so the order of columns in the table does not matter.
			 */
			public void updateDB2(){
	    		
		    	// One try block covers every statement, so the first one that throws skips all
		    	// later inserts, including the contacts. This also holds if dbhelper is null,
		    	// since the NullPointerException is caught by the same handler.
		    	try {
        
          // Each vaccine is keyed by id_vaccine, with id_dose counting up from 0 for its doses.
          // age_day and age_day_offset are stored as text, either a plain number or a number with
          // an "m" suffix, and age_string is the human-readable label. The Java "\n" puts a real
          // newline at the end of notes.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (1, 0, 121, \"0m\", \"Birth\", \"0m\", \"BCG\", \"BOTH\", \"Tuberculosis  \n\", 0);");

          // Here age_day has no suffix. Its 45 agrees with the "6 weeks" label when read as days,
          // where the "m" values elsewhere agree with months.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (2, 0, 121, \"45\", \"6 weeks \", \"0\", \"DTaP-IPV-Hib-HBV\", \"BOTH\", \"1st Dose (1/4):  Protects against Diphtheria (D), Tetanus (T), Pertussis (P) or Whooping Cough, Haemophilus influenzae type b (Hib), Polio (IPV) and hepatitis B (HBV) \n\", 0);");

          // Dose 1 and later doses appear to store a gap from the previous dose rather than an
          // age. For this vaccine that gives 45 days, then 1m to reach the "10 weeks" label, then
          // another 1m to reach "14 weeks".
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (2, 1, 121, \"1m\", \"10 weeks \", \"0m\", \"DTaP-IPV-Hib-HBV\", \"BOTH\", \"2nd Dose (2/4): Protects against Diphtheria (D), Tetanus (T), Pertussis (P) or Whooping Cough, Haemophilus influenzae type b (Hib), Polio (IPV) and hepatitis B (HBV) \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (2, 2, 121, \"1m\", \"14 weeks\", \"0m\", \"DTaP-IPV-Hib-HBV\", \"BOTH\", \"3rd Dose (3/4): Protects against Diphtheria (D), Tetanus (T), Pertussis (P) or Whooping Cough, Haemophilus influenzae type b (Hib), Polio (IPV) and hepatitis B (HBV) \n\", 0);");

          // Read the same way, 445 days after the 14-week dose lands near 18 months, which matches
          // the label on this fourth and last dose.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (2, 3, 121, \"445\", \"18 months\", \"0\", \"DTaP-IPV-Hib-HBV\", \"BOTH\", \"4th Dose (4/4): Diphtheria (D), Tetanus (T), Pertussis (P) or Whooping Cough, Haemophilus influenzae type b (Hib), Polio (IPV) and Hepatitis B (HBV) \n\", 0);");

          // First of two Hepatitis A rows: 12m matches its "12 months" label.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (3, 0, 121, \"12m\", \"12 months\", \"0m\", \"Hepatitis A\", \"BOTH\", \"1st Dose (1/2): Protects against Hepatitis A infection             \n\", 0);");

          // 6m after the 12m dose gives 18 months, which matches this row's label and agrees with
          // reading later doses as gaps.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (3, 1, 121, \"6m\", \"18 months\", \"0m\", \"Hepatitis A\", \"BOTH\", \"2nd Dose (2/2): Protects against Hepatitis A infection \n\", 0);");

          // 108m is 9 years, which matches the "From 9 years" label. All three HPV rows keep that
          // same label, even though the later doses come after it.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (4, 0, 121, \"108m\", \"From 9 years\", \"0m\", \"HPV\", \"BOTH\", \"1st Dose (1/3): Protects against Human Papilloma Virus infections  \n\", 0);");

          // A gap of 2m after dose 0 fits the "1 or 2 months after the first dose" wording in
          // notes.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (4, 1, 121, \"2m\", \"From 9 years\", \"0m\", \"HPV\", \"BOTH\", \"2nd Dose (2/3): Protects against Human Papilloma Virus infections, 1or 2 months after the first dose (to be discussed with your health care professional) \n\", 0);");

          // Adding 4m to the earlier 2m gives 6 months after the first dose, which is what this
          // row's notes say.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (4, 2, 121, \"4m\", \"From 9 years\", \"0m\", \"HPV\", \"BOTH\", \"3rd Dose (3/3): Protects against Human Papilloma Virus infections, 6 months after the first dose \n\", 0);");

          // A single-dose vaccine, so id_dose 0 is its only row. The name keeps its trailing
          // spaces as stored text.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (5, 0, 121, \"9m\", \"9 months\", \"0m\", \"Measles  \", \"BOTH\", \"Protects against measles. \n\", 0);");

          // Both Meningococcal rows have notes that begin with a space, and that space is stored
          // as part of the text.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (6, 0, 121, \"9m\", \"9 months \", \"0m\", \"Meningococcal\", \"BOTH\", \" 1st Dose (1/2): Protects against Meningococcal disease \n\", 0);");

          // 3m after the 9-month dose gives the "12 months" label.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (6, 1, 121, \"3m\", \"12 months \", \"0m\", \"Meningococcal\", \"BOTH\", \" 2nd Dose (2/2): Protects against Meningococcal disease           Individuals aged 2-55 years of age only receive one dose \n\", 0);");

          // This is the first row whose age_day_offset is not zero. Its 3m matches the width of
          // the "12-15 months" label, which runs from 12m to 15m.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (7, 0, 121, \"12m\", \"12-15 months\", \"3m\", \"MMR\", \"BOTH\", \"1st Dose (1/2): Protects against Measles, Mumps and Rubella \n\", 0);");

          // 60m is 5 years, in the middle of the "4-6 years" label. It is stored as a gap of 60m,
          // not as the 5-year age.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (7, 1, 121, \"60m\", \"4-6 years\", \"0m\", \"MMR\", \"BOTH\", \"2nd Dose (2/2): Protects against Measles, Mumps and Rubella \n\", 0);");

          // Shares the birth age and zero offset of the first BCG row. It uses a separate
          // id_vaccine with a single dose.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (8, 0, 121, \"0m\", \"Birth\", \"0m\", \"OPV\", \"BOTH\", \"Polio \n\", 0);");

          // The PCV rows use the same age_day pattern as the DTaP rows: 45 days, then 1m, then 1m.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (9, 0, 121, \"45\", \"6 weeks \", \"0\", \"PCV\", \"BOTH\", \"1st Dose (1/4): Protects against Pneumococcal diseases \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (9, 1, 121, \"1m\", \"10 weeks \", \"0m\", \"PCV\", \"BOTH\", \"2nd Dose (2/4): Protects against Pneumococcal diseases \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (9, 2, 121, \"1m\", \"14 weeks\", \"0m\", \"PCV\", \"BOTH\", \"3rd Dose (3/4): Protects against Pneumococcal diseases \n\", 0);");

          // 255 days after the 14-week dose comes to about 353 days, close to the start of the
          // "12-15 months" label. Unlike the MMR and Varicella rows with the same label, this one
          // has an offset of "0".
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (9, 3, 121, \"255\", \"12-15 months\", \"0\", \"PCV\", \"BOTH\", \"4th Dose (4/4): Protects against Pneumococcal diseases \n\", 0);");

          // The three RV rows repeat the 45, 1m, 1m gaps of the first three DTaP and PCV doses.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10, 0, 121, \"45\", \"6 weeks \", \"0\", \"RV\", \"BOTH\", \"1st Dose (1/3):  Protects against Rotavirus (RV) infections \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10, 1, 121, \"1m\", \"10 weeks \", \"0m\", \"RV\", \"BOTH\", \"2nd Dose (2/3):  Protects against Rotavirus (RV) infections \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10, 2, 121, \"1m\", \"14 weeks\", \"0m\", \"RV\", \"BOTH\", \"3rd Dose (3/3):  Protects against Rotavirus (RV) infections \n\", 0);");

          // This booster is a single row at 72m, which is 6 years, while the MMR and Varicella
          // second doses with the same "4-6 years" label use 60m.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (11, 0, 121, \"72m\", \"4-6 years\", \"0m\", \"Tdap-IPV\", \"BOTH\", \"Booster dose against Tetanus (T), Diphtheria (d), Pertussis (ap) and Polio (IPV) \n\", 0);");

          // No row uses id_vaccine 12; the ids in this method go from 11 straight to 13. Varicella
          // reuses the MMR row timing: 12m with a 3m offset, then 60m.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (13, 0, 121, \"12m\", \"12-15 months\", \"3m\", \"Varicella\", \"BOTH\", \"1st Dose (1/2): Protects against Varicella infection (chickenpox) \n\", 0);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (13, 1, 121, \"60m\", \"4-6 years\", \"0m\", \"Varicella\", \"BOTH\", \"2nd Dose (2/2): Protects against Varicella infection (chickenpox) \n\", 0);");

          // Catch-up doses get their own id_vaccine with id_dose 0 rather than another dose under
          // the original vaccine. age_day 144m is 12 years, which matches the label.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (14, 0, 121, \"144m\", \"12 years\", \"0m\", \"MMR If missed at 6 years\", \"BOTH\", \"2nd Dose (2/2): Protects against Measles, Mumps and Rubella \n\", 0);");

          // Same 144m catch-up pattern, with the notes text copied from the id 11 booster.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (15, 0, 121, \"144m\", \"12 years\", \"0m\", \"Tdap-IPV If missed at 6 years\", \"BOTH\", \"Booster dose against Tetanus (T), Diphtheria (d), Pertussis (ap) and Polio (IPV) \n\", 0);");

          // Same catch-up pattern, with notes copied from the second Varicella dose.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (16, 0, 121, \"144m\", \"12 years\", \"0m\", \"Varicella If missed at 6 years\", \"BOTH\", \"2nd Dose (2/2): Protects against Varicella infection (chickenpox) \n\", 0);");

          // The influenza rows are the only ones with optional set to 1. Their notes contain an
          // inner "\n", so the stored text spans more than one line.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 0, 121, \"6m\", \"6 months\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nVaccination can only be given from 6 months of age. Consult your health care professional regarding seasonality of influenza \n\", 1);");

          // 1m after the 6-month dose gives the "7 months" label, which fits the notes asking for
          // a second dose a month after the first.
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 1, 121, \"1m\", \"7 months\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\n(second dose should be given a month  after the first dose) \n\", 1);");

          // From here to dose 20, each row adds another 12m gap, and the labels count whole years
          // up to "20 years".
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 2, 121, \"12m\", \"2  years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 3, 121, \"12m\", \"3 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 4, 121, \"12m\", \"4 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 5, 121, \"12m\", \"5 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 6, 121, \"12m\", \"6 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 7, 121, \"12m\", \"7 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 8, 121, \"12m\", \"8 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 9, 121, \"12m\", \"9 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 10, 121, \"12m\", \"10 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 11, 121, \"12m\", \"11 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 12, 121, \"12m\", \"12 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 13, 121, \"12m\", \"13years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 14, 121, \"12m\", \"14 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 15, 121, \"12m\", \"15 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 16, 121, \"12m\", \"16 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 17, 121, \"12m\", \"17 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 18, 121, \"12m\", \"18 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 19, 121, \"12m\", \"19 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          // Last vaccine row. Every row above uses country 121 and gender "BOTH".
          ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw("INSERT INTO vaccineimport (id_vaccine, id_dose, id_country, age_day, age_string, age_day_offset, name, gender, notes, optional) VALUES (10012, 20, 121, \"12m\", \"20 years\", \"0m\", \"Influenza\", \"BOTH\", \"Protects against influenza infection\nRevaccinate every year before the influenza season \n\", 1);");

          // Contacts are keyed by id_contact, which goes up in tens from 631 to 681. idx runs from
          // 1 to 6 in the same order as the inserts. phone_number is stored as text, so spaces are
          // kept.
          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (631, 121, \"National Emergency Response\", \"10111\", 1);");

          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (641, 121, \"Ambulance\", \"10177\", 2);");

          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (651, 121, \"Emergency (Mobile Phones)\", \"112\", 3);");

          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (661, 121, \"Child Emergency\", \"0800 123 321\", 4);");

          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (671, 121, \"Electricity (Eskom)\", \"0860 037 566\", 5);");

          // Last insert of the method; it runs only if every statement before it succeeded.
          ValbetiaApplication.dbhelper.getContactsImportDao().executeRaw("INSERT INTO contactsimport (id_contact, id_country, name, phone_number, idx) VALUES (681, 121, \"Water\", \"0860 103 054\", 6);");

		    	
		    	} catch (Exception e) {
					// The exception is only printed and the method returns normally, so a caller
					// cannot tell whether all the rows were written or only some.
					e.printStackTrace();
				}
		    	
		    }
    
}
