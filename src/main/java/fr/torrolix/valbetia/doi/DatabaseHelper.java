/*
 * Opens the app's SQLite database through ORMLite, using table configs read from a raw resource
 * rather than only the entity annotations. On first creation it builds thirteen entity tables. On
 * upgrade from a version below 4, it adds columns with raw ALTER TABLE statements, reloads the
 * vaccine import table, and repairs each child's vaccine rows against it. The migration reaches
 * DAOs through the static ValbetiaApplication.dbhelper and the ValbetiaDOI helpers, not the
 * connectionSource it is given. Every upgrade, whatever the old version, ends by syncing optional
 * vaccines for each child.
 */
package fr.torrolix.valbetia.doi;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.ContactsImport;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.doi.objects.StandardBmi;
import fr.torrolix.valbetia.doi.objects.StandardHeightAndWeight;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.VaccineImport;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

import java.util.List;

/**
 * Opens valbetia_db.db through ORMLite. It creates every table on a fresh install, migrates schemas
 * older than version 4, and hands out DAOs that are built lazily and kept for reuse.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper  {

	// name of the database file
	private static final String DATABASE_NAME = "valbetia_db.db";
	/**
	 * Raising this number makes ORMLite call onUpgrade with the stored version as oldVersion. The
	 * migration below only runs when oldVersion is under 4.
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * Each DAO field stays null until its getter first runs. The getter then builds the DAO once
	 * and keeps it; nothing here synchronizes that.
	 */
	private RuntimeExceptionDao<Child, Integer> ChildDao = null;
	private RuntimeExceptionDao<DiseaseSurgeryAndTraitement, Integer> DiseaseAndTraitementDao = null;
	private RuntimeExceptionDao<Note, Integer> NoteDao = null;
	private RuntimeExceptionDao<VaccineChild, Integer> VaccineChildDao = null;
	private RuntimeExceptionDao<WeightAndHeight, Integer> weightheightDao = null;
	private RuntimeExceptionDao<Question, Integer> questionDao = null;
	private RuntimeExceptionDao<QuestionMedias, Integer> questionMediasDao = null;
	private RuntimeExceptionDao<NoteMedias, Integer> noteMediasDao = null;
	private RuntimeExceptionDao<VaccineImport, Integer> vaccineImportDao = null;
	private RuntimeExceptionDao<Contacts, Integer> contactsDao = null;
	private RuntimeExceptionDao<StandardHeightAndWeight, Integer> stdHeightAndWeightDao = null;
	private RuntimeExceptionDao<StandardBmi, Integer> stdBmiDao = null;
	private RuntimeExceptionDao<ContactsImport, Integer> contactsImportDao = null;
	
	public DatabaseHelper(Context context) {
		// The raw resource gives ORMLite its table configs. If an entity's fields change, that
		// resource has to be regenerated to match.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,R.raw.valbetia_db_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Tables are created in the order listed. An exception stops the remaining tables from
		// being created, and it is caught without being logged or rethrown.
		try {
			TableUtils.createTable(connectionSource, Child.class);
			TableUtils.createTable(connectionSource, DiseaseSurgeryAndTraitement.class);
			TableUtils.createTable(connectionSource, Note.class);
			TableUtils.createTable(connectionSource, VaccineChild.class);
			TableUtils.createTable(connectionSource, VaccineImport.class);
			TableUtils.createTable(connectionSource, WeightAndHeight.class);
			TableUtils.createTable(connectionSource, Question.class);
			TableUtils.createTable(connectionSource, QuestionMedias.class);
			TableUtils.createTable(connectionSource, NoteMedias.class);
			TableUtils.createTable(connectionSource, Contacts.class);
			TableUtils.createTable(connectionSource, StandardHeightAndWeight.class);
			TableUtils.createTable(connectionSource, StandardBmi.class); 
			TableUtils.createTable(connectionSource, ContactsImport.class);
		} catch (SQLException e) {
		}  catch (Exception e) {
		} 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, 
			int oldVersion, int newVersion) {
		Log.d("dataSanof", " oldVersion  "+oldVersion+"  newVersion  "+newVersion);

		// Each ALTER TABLE sits in its own try. A column that already exists, or any other SQL
		// error, only aborts that one step; its stack trace is printed and the next step still
		// runs.
		if (oldVersion < 4) {
			Log.d("dataSanof", "maj de la version de la base oldVersion  "+oldVersion+"  newVersion  "+newVersion);


			try {
				ValbetiaApplication.dbhelper.getQuestionDao().executeRaw(
						"ALTER TABLE question ADD COLUMN date varchar;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			

			try {
				ValbetiaApplication.dbhelper.getVaccineChildDao().executeRaw(
						"ALTER TABLE vaccinechild ADD COLUMN dateCalendar varchar DEFAULT NULL; ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			try {
				ValbetiaApplication.dbhelper.getVaccineChildDao().executeRaw(
						"ALTER TABLE vaccinechild ADD COLUMN dateTheorique varchar DEFAULT NULL;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ValbetiaApplication.dbhelper.getVaccineChildDao().executeRaw(
						"ALTER TABLE vaccinechild ADD COLUMN optional smallint DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ValbetiaApplication.dbhelper.getVaccineChildDao().executeRaw(
						"ALTER TABLE vaccinechild ADD COLUMN required smallint DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw(
						"ALTER TABLE vaccineimport ADD COLUMN optional smallint DEFAULT 0;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw(
						"ALTER TABLE vaccineimport ADD COLUMN age_string varchar DEFAULT NULL;");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// executeRaw runs the SQL text as given, so this statement alters vaccinechild even
			// though it goes through the VaccineImport DAO.
			try {
				ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw(
						"ALTER TABLE vaccinechild ADD COLUMN age_string varchar DEFAULT NULL;");
			} catch (Exception e) {
				e.printStackTrace();
			}


			// vaccineimport is emptied and then refilled by updateDB2. After that, every vaccine
			// row of every child is matched against the fresh ordered list. A row matches an
			// import when the vaccine id equals getVid and the dose id equals getForeign_vid.
			try {
				ValbetiaApplication.dbhelper.getVaccineImportDao().executeRaw(
						" DELETE FROM vaccineimport;");
				ValbetiaApplication.getApplicationInstance().updateDB2();

				List<Child> childs = ValbetiaDOI.getListChild();
				List<VaccineImport> lvaci =  ValbetiaDOI.getOrderedListVaccineImport();

				for (Child child : childs) {
					List<VaccineChild> vcs =  ValbetiaDOI.getListVaccinChildByChild(child);
					for (VaccineChild vc: vcs ) {
						VaccineImport  vi = null;
						// The loop never breaks, so the last matching import wins. For example, if
						// list entries 3 and 7 both match, entry 7 is used.
						for (VaccineImport vimp : lvaci){
							if ((vimp.getId_vaccine() == vc.getVid()) && (vimp.getId_dose() == vc.getForeign_vid()))
								vi = vimp;
						}
						// A row with no matching import is deleted. The DAO field is read
						// directly, so this relies on the earlier getVaccineChildDao calls on the
						// same instance having filled it.
						if (vi == null){
							try {
								ValbetiaApplication.dbhelper.VaccineChildDao.
								delete(vc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							// Only rows that are not valid and have no theoretical date are
							// changed. They get the import's age string, their current date
							// becomes the theoretical date, and they are saved again through
							// addVaccineChild. Valid or already-dated rows are left as they are.
							if ((vc.getDateTheorique() == null)&&(!vc.isValid())){
								vc.setAge_string(vi.getAge_string());
								vc.setDateTheorique(vc.getDate());
								ValbetiaDOI.addVaccineChild(vc,child);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		// This runs on every upgrade, outside both the version check and any try block. An
		// exception here therefore propagates out of onUpgrade.
		List<Child> childs = ValbetiaDOI.getListChild();
		for (Child child : childs) {
			ValbetiaDOI.synchronizeOptionalVaccinesList(child);
		}
		
	}

	/**
	 * Every getter follows this lazy pattern. The first call creates the RuntimeExceptionDao and
	 * later calls return the same object.
	 */
	public RuntimeExceptionDao<Child, Integer> getChildDao() {
		if (ChildDao == null) {
			ChildDao = getRuntimeExceptionDao(Child.class);
		}
		return ChildDao;
	}

	public RuntimeExceptionDao<DiseaseSurgeryAndTraitement, Integer> getDiseaseAndTraitementDao() {
		if (DiseaseAndTraitementDao == null) {
			DiseaseAndTraitementDao = getRuntimeExceptionDao(DiseaseSurgeryAndTraitement.class);
		}
		return DiseaseAndTraitementDao;
	}
	
	public RuntimeExceptionDao<Note, Integer> getNoteDao() {
		if (NoteDao == null) {
			NoteDao = getRuntimeExceptionDao(Note.class);
		}
		return NoteDao;
	}
	
	public RuntimeExceptionDao<VaccineChild, Integer> getVaccineChildDao() {
		if (VaccineChildDao == null) {
			VaccineChildDao = getRuntimeExceptionDao(VaccineChild.class);
		}
		return VaccineChildDao;
	}
	
	public RuntimeExceptionDao<WeightAndHeight, Integer> getWeightheightDao() {
		if (weightheightDao == null) {
			weightheightDao = getRuntimeExceptionDao(WeightAndHeight.class);
		}
		return weightheightDao;
	}
	
	public RuntimeExceptionDao<Question, Integer> getQuestionDao() {
		if (questionDao == null) {
			questionDao = getRuntimeExceptionDao(Question.class);
		}
		return questionDao;
	}
	
	public RuntimeExceptionDao<QuestionMedias, Integer> getQuestionMediasDao() {
		if (questionMediasDao == null) {
			questionMediasDao = getRuntimeExceptionDao(QuestionMedias.class);
		}
		return questionMediasDao;
	}
	
	public RuntimeExceptionDao<NoteMedias, Integer> getNoteMediasDao() {
		if (noteMediasDao == null) {
			noteMediasDao = getRuntimeExceptionDao(NoteMedias.class);
		}
		return noteMediasDao;
	}
	
	public RuntimeExceptionDao<VaccineImport, Integer> getVaccineImportDao() {
		if (vaccineImportDao == null) {
			vaccineImportDao = getRuntimeExceptionDao(VaccineImport.class);
		}
		return vaccineImportDao;
	}
	
	public RuntimeExceptionDao<Contacts, Integer> getContactsDao() {
		if (contactsDao == null) {
			contactsDao = getRuntimeExceptionDao(Contacts.class);
		}
		return contactsDao;
	}
	public RuntimeExceptionDao<StandardHeightAndWeight, Integer> getStandardHeightAndWeightDao() {
		if (stdHeightAndWeightDao == null) {
			stdHeightAndWeightDao = getRuntimeExceptionDao(StandardHeightAndWeight.class);
		}
		return stdHeightAndWeightDao;		
	}

	public RuntimeExceptionDao<StandardBmi, Integer> getStdBmi() {
		if (stdBmiDao == null) {
			stdBmiDao = getRuntimeExceptionDao(StandardBmi.class);
		}
		return stdBmiDao;		
	}
	public RuntimeExceptionDao<ContactsImport, Integer> getContactsImportDao() {
		if (contactsImportDao == null) {
			contactsImportDao = getRuntimeExceptionDao(ContactsImport.class);
		}
		return contactsImportDao;
	}	
}
