/*
 * Acts as the static data-access layer for child health records, turning app calls into ORMLite
 * queries, inserts and deletes through the DAOs held by ValbetiaApplication.dbhelper. Reads either
 * load whole tables, copy a child's own collections, or build filtered queries whose values are
 * bound through SelectArg parameters. Vaccine rows for a child are generated from imported
 * per-country vaccine data: the import list is read ordered by vaccine and dose, filtered by the
 * child's gender, and each booster takes its date from the entry before it. Deleting a child first
 * clears its questions and their medias, measures, vaccines, diseases, and notes and their medias,
 * then removes the child row. The static childs list is a cache touched by getListChild, addChild
 * and updateChild, while the other methods go straight to the database.
 */
package fr.torrolix.valbetia.doi;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every method is static, so the class is used without an instance and its only shared state is
 * the childs list.
 */
public class ValbetiaDOI {

	/**
	 * childs : Contains all child in database
	 */
	public static List<Child> childs = new ArrayList<Child>();

	/**
	 * Create a new emtpy child
	 * @return the new child
	 */
	public static Child createChild() {
		// The new child is not stored; it reaches the database and the cache only through addChild
		// or updateChild.
		return new Child();
	}

	/**
	 * Get the saved child's
	 * @return childs
	 */
	public static List<Child> getListChild() {
		
		// Replaces the cached list with a fresh read of the whole child table on every call, so
		// later addChild and updateChild calls work on this newly loaded list. The
		// RuntimeExceptionDao wraps database errors in a RuntimeException, which propagates to the
		// caller.
		childs = ValbetiaApplication.dbhelper.getChildDao().queryForAll();
		// The fallback lets callers iterate without a null check, though the cached field itself
		// keeps whatever the query returned.
		return (childs != null) ? childs : new ArrayList<Child>();
	}
	
	/**
	 * Get the standard height and weight using parameter
	 * @param min
	 * @param max
	 * @param type
	 * @param gender
	 * @return
	 */
	public static List<StandardHeightAndWeight> getStandardHeightAndWeight(int min, int max, String type,String gender) {
		// Stays null if the query throws, so on a database error callers get null rather than an
		// empty list.
		List<StandardHeightAndWeight> list = null;		
		QueryBuilder<StandardHeightAndWeight, Integer> qbshw = ValbetiaApplication.dbhelper
				.getStandardHeightAndWeightDao().queryBuilder();
		try {
			// The three conditions are chained with explicit and() calls. SQL BETWEEN is inclusive
			// at both ends, so min 0 and max 24 returns the rows for months 0 through 24 for that
			// gender and data type.
			Where<StandardHeightAndWeight, Integer> where = qbshw.where();
			where.eq("gender", gender);
			where.and();
			where.eq("data_type", type);
			where.and();
			where.between("age_month", min, max);
			qbshw.prepare();
			list = qbshw.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return list;
	}

	/**
	 * return all the question from the db
	 * @return all questions
	 */
	public static List<Question> getListQuestion() {

		// Loads every question for every child, with no filter or ordering applied here.
		List<Question> lq = ValbetiaApplication.dbhelper.getQuestionDao()
				.queryForAll();
		return lq;

	}
	/**
	 * return all the weight and height from db
	 * @return Measures of a child
	 */
	public static List<WeightAndHeight> getListWeightAndHeight() {
		List<WeightAndHeight> listWeightAndHeight = ValbetiaApplication.dbhelper
				.getWeightheightDao().queryForAll();
		return listWeightAndHeight;
	}
	
	/**
	 * return All the contacts
	 * @return contacts
	 */
	public static List<Contacts> getListContacts(){
		// Loads the whole contacts table in one call.
		List<Contacts> listContacts = ValbetiaApplication.dbhelper.getContactsDao().queryForAll();
		return listContacts;
	}
	
	/**
	 * Return All the notes
	 * @return notes
	 */	
	public static List<Note> getListNotes(){
		List<Note> listNotes = ValbetiaApplication.dbhelper.getNoteDao().queryForAll();
		return listNotes;
	}	
	
	/**
	 * return the questions from the child's questions
	 * @param child
	 * @return child's questions
	 */
	public static List<Question> getListQuestionByChild(Child child) {
		// Copies the child's question collection into a new ArrayList, so the caller can index or
		// change the returned list without altering the collection the child holds.
		return new ArrayList<Question>(child.getListQuestion());
	}	
	
	/**
	 * return the vaccine of a child
	 * @param child
	 * @return child's vaccines
	 */
	public static List<VaccineChild> getListVaccinChildByChild(Child child) {
		// Same copy as for questions, applied to the child's vaccine collection.
		return new ArrayList<VaccineChild>(child.getListVaccines());
	}
	/**
	 * return a question with his id
	 * @param qid
	 * @return question 
	 */
	public static Question getQuestionById(int qid) {
		// queryForId returns null when no row has this id, and the same holds for the other
		// lookups by id below.
		return (Question) ValbetiaApplication.dbhelper.getQuestionDao()
				.queryForId(qid);
	}
	/**
	 * return a note by his id
	 * @param nid
	 * @return note with the given id
	 */
	public static Note getNoteById(int nid){
		return (Note) ValbetiaApplication.dbhelper.getNoteDao()
				.queryForId(nid);
	}
	/**
	 * return a weight and height with his id
	 * @param wid
	 * @return object with the given id
	 */
	public static WeightAndHeight getWeightAndHeight(int wid) {
		return (WeightAndHeight) ValbetiaApplication.dbhelper.getWeightheightDao()
				.queryForId(wid);
	}
	
	/**
	 * return a contact by his id
	 * @param conid
	 * @return contact with the given id
	 */
	public static Contacts getContacts(int conid){
		return (Contacts) ValbetiaApplication.dbhelper.getContactsDao()
				.queryForId(conid);
	}
	
	/**
	 * return a child with his id
	 * @param cid
	 * @return Child with the given id
	 */
	public static Child getChild(int cid) {
		return (Child) ValbetiaApplication.dbhelper.getChildDao()
				.queryForId(cid);
	}
	/**
	 * return a vaccine with his id
	 * @param vpk
	 * @return the vaccine with the given id
	 */
	public static VaccineChild getVaccineChild(int vpk){
		// The argument is the row's primary key, which is separate from the vid shared by a first
		// dose and its boosters.
		return (VaccineChild) ValbetiaApplication.dbhelper.getVaccineChildDao().queryForId(vpk);
	}
	
	/**
	 * Add a Child to the saved list
	 * @param child
	 */
	public static void addChild(Child child) {
		// The child goes into the cache before the save. No existing entry with the same cid is
		// looked for, so calling this twice for one child leaves two cache entries; updateChild is
		// the path that replaces an entry.
		ValbetiaDOI.childs.add(child);
		// createOrUpdate inserts the row when its id is not yet stored and updates it otherwise.
		ValbetiaApplication.dbhelper.getChildDao().createOrUpdate(child);
	}
	/**
	 * Update a Child using the saved list
	 * @param child
	 */
	public static void updateChild(Child child) {
		// Only the search and removal run under the lock on the list. The add and the save below
		// run after the lock is released.
		synchronized (ValbetiaDOI.childs) {
			boolean remove = false;
			Child toRemove = null;
			// Scans the whole list and keeps the last entry whose cid matches, so with duplicates
			// only that one is removed. Removing after the loop, not inside it, avoids the
			// ConcurrentModificationException a for-each removal would raise.
			for (Child comp : ValbetiaDOI.childs) {
				if (comp.getCid() == child.getCid()) {
					toRemove = comp;
					remove = true;
				}
			}
			if (remove && toRemove != null)
				ValbetiaDOI.childs.remove(toRemove);
		}
		
		// The new object is appended whether or not an old entry was found, so an unknown child is
		// added to the cache as well as saved.
		ValbetiaDOI.childs.add(child);
		ValbetiaApplication.dbhelper.getChildDao().createOrUpdate(child);

	}
	
	/**
	 * Update a vaccine of a child
	 * @param vchild
	 */
	public static void updateVaccin(VaccineChild vchild){
		// Saves the vaccine row exactly as given, without setting or checking its child link.
		ValbetiaApplication.dbhelper.getVaccineChildDao().createOrUpdate(vchild);
	}
	
	/**
	 * Add a Question with his medias in child or not
	 * @param question
	 * @param qm
	 * @param child
	 */
	public static void addQuestion(Question question, List<QuestionMedias> qm,
			Child child) {
		// A null child leaves whatever child the question already carries.
		if (child != null)
			question.setChild(child);
			
		// The question is stored before its medias so each media row refers to a question that is
		// already saved.
		ValbetiaApplication.dbhelper.getQuestionDao().createOrUpdate(question);
		if (qm != null) {
			// A null media list saves the question alone. Otherwise each media is linked to the
			// question and saved one at a time.
			for (QuestionMedias m : qm) {
				m.setQuestion(question);
				ValbetiaApplication.dbhelper.getQuestionMediasDao()
						.createOrUpdate(m);				
			}
		}
	}
	
	/**
	 * Add a question with a media
	 * @param question
	 * @param m
	 */
	public static void addQuestionMedias(Question question, QuestionMedias m) {
		// Links and saves one media, with the question itself left unsaved here.
		m.setQuestion(question);
		ValbetiaApplication.dbhelper.getQuestionMediasDao().createOrUpdate(m);
	}
	
	/**
	 * Delete a question
	 * @param qid
	 */
	public static void removeQuestion(int qid) {
		// Only the question row is deleted. Its media rows stay, while deleteQuestionByChild
		// removes both.
		ValbetiaApplication.dbhelper.getQuestionDao().deleteById(qid);
	}

	/**
	 * Delete a media
	 * @param qmid
	 */
	public static void removeQuestionMedias(int qmid) {
		ValbetiaApplication.dbhelper.getQuestionMediasDao().deleteById(qmid);
	}
	
	/**
	 * return the heights and weights of the child gived in parameter
	 * @param child
	 * @return
	 */
	public static List<WeightAndHeight> getChildWeightAndHeight(Child child) {
		// Copies the child's measures in the order getListWHorderByDate gives them into a new list
		// the caller can change.
		return new ArrayList<WeightAndHeight>(child.getListWHorderByDate());
	}
	
	/**
	 * Add measures for a child
	 * @param weightAndHeight
	 * @param child
	 */
	public static void addWeightAndHeight(WeightAndHeight weightAndHeight,Child child) {
		// The child is set before the save so the stored measure row carries its child reference.
		weightAndHeight.setChild(child);
		ValbetiaApplication.dbhelper.getWeightheightDao().createOrUpdate(weightAndHeight);
	}
	
	/**
	 * Add contact of anyone
	 * @param contacts
	 */
	public static void addContacts(Contacts contacts){
		ValbetiaApplication.dbhelper.getContactsDao().createOrUpdate(contacts);
	}
	
	/**
	 * remove weight and height from the db
	 * @param cid
	 */
	public static void removeWeightAndHeight(int cid) {
		// The id passed is used as the measure row's own id on the weight and height table.
		ValbetiaApplication.dbhelper.getWeightheightDao().deleteById(cid);
	}
	
	/**
	 * Add a Disease or a traitement to a child
	 * @param diseaseAndTraitement
	 * @param child
	 */
	public static void addDiseaseAndTraitement(DiseaseSurgeryAndTraitement diseaseAndTraitement, Child child) {
		// Links the record to the child before saving it, as addWeightAndHeight does for measures.
		diseaseAndTraitement.setChild(child);
		ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao().createOrUpdate(diseaseAndTraitement);
	}
	
	/**
	 * Add a note with a child
	 * @param note
	 * @param nm
	 * @param child
	 */
	public static void addNote(Note note,List<NoteMedias> nm, Child child) {
		// Unlike addQuestion, the child is set unconditionally, even when it is null.
		note.setChild(child);
		ValbetiaApplication.dbhelper.getNoteDao().createOrUpdate(note);
		// Same media handling as addQuestion: a null list saves the note alone.
		if(nm!=null){
			for(NoteMedias m : nm){
				m.setNote(note);
				ValbetiaApplication.dbhelper.getNoteMediasDao().createOrUpdate(m);				
			}
		}
		
	}
	
	/**
	 * return the notes of a child given in parameter
	 * @param child
	 * @return list Note
	 */
	public static List<Note> getChildNotes(Child child) {
		// Copies the child's note collection into a new list.
		return new ArrayList<Note>(child.getListNotes());

	}	

	/**
	 * Add a media to a note
	 * @param pickNote
	 * @param noteMedias
	 */
	public static void addNoteMedias(Note pickNote, NoteMedias noteMedias) {
		// Links and saves one media, with the note itself left unsaved here.
		noteMedias.setNote(pickNote);
		ValbetiaApplication.dbhelper.getNoteMediasDao().createOrUpdate(noteMedias);
	}
	/**
	 * Remove a note by his id
	 * @param nid
	 */
	public static void removeNote(int nid) {
			// Deletes only the note row. Its medias stay, while deleteNotesByChild removes both.
			ValbetiaApplication.dbhelper.getNoteDao().deleteById(nid);
	}
	
	/**
	 * Remove a media by his id
	 * @param nmid
	 */
	public static void removeNoteMedias(int nmid) {
		ValbetiaApplication.dbhelper.getNoteMediasDao().deleteById(nmid);
		
	}

	/**
	 * Remove the contact by his id
	 * @param conid
	 */
	public static void removeContacts(int conid) {
		
		ValbetiaApplication.dbhelper.getContactsDao().deleteById(conid);
	}
	
	/**
	 * Builds and saves one VaccineChild for each imported entry that matches the current country
	 * and the child's gender, then returns the child's whole vaccine collection.
	 */
	public static List<VaccineChild> synchronizeVaccinesList(Child child) {
		VaccineChild vChild;
		// The import list comes ordered by vaccine and then by dose, which puts a vaccine's dose 0
		// entry ahead of its boosters.
		List<VaccineImport> lvaci = ValbetiaDOI.getOrderedListVaccineImport();
		VaccineChild previous = null;
		
		/** VaccineGuideImport Filter **/
		lvaci = ValbetiaDOI.filterVaccineGender(lvaci, child);
		
		int i = 0;
		// Every entry is saved with createOrUpdate inside the loop. After the loop the child is
		// fetched again by cid, so the returned list reflects the rows just written rather than
		// the collection on the caller's object.
		while(i<lvaci.size()){
			VaccineImport vImport = lvaci.get(i);
			
			// Dose 0 starts a vaccine. Any other dose takes the date of the entry just before it,
			// so for doses 0, 1 and 2 of one vaccine, dose 1 is built from dose 0's date and dose
			// 2 from dose 1's. A non-zero dose met while previous is still null throws
			// NullPointerException.
			if(vImport.getId_dose()==0){
				/** Create a parent vaccine **/
				vChild = new VaccineChild(vImport, child);
			} else {
				/** And booster vaccine associated **/
				vChild = new VaccineChild(vImport, child,previous.getDate());
				
			}
			
			// previous moves on with every entry, whichever vaccine it belongs to.
			previous = vChild;	
			/** Add vaccine to db **/
			ValbetiaApplication.dbhelper.getVaccineChildDao().createOrUpdate(vChild);
			i++;
		}
		
		/** Return the updated ImportVaccineList **/
		return new ArrayList<>(ValbetiaDOI.getChild(child.getCid()).getListVaccines());
		
	}

	/**
	 * Create the optional vaccines of a child, stops at the first failed insert
	 * @param child
	 */
	public static void synchronizeOptionalVaccinesList(Child child){
		VaccineChild vChild;
		List<VaccineImport> lvaci = ValbetiaDOI.getOrderedListVaccineImport();
		int tmp;
		VaccineChild previous = null;
		
		/** VaccineGuideImport Filter **/
		lvaci = ValbetiaDOI.filterVaccineGender(lvaci, child);
		
		// Walks the same gender-filtered, ordered list but acts only on entries marked optional.
		// Skipped entries do not change previous.
		for(int i=0; i<lvaci.size(); i++){			
			VaccineImport vImport = lvaci.get(i);
			tmp = vImport.getId_dose();
			
			if(vImport.isOptional()){
				// A booster takes the date of the last optional entry built, so it needs an
				// optional entry before it in the list.
				if(tmp==0){
					/** Create a parent vaccine **/
					vChild = new VaccineChild(vImport, child);
				} else {
					/** And booster vaccine associated **/
					vChild = new VaccineChild(vImport, child,previous.getDate());
				}
				previous = vChild;
				
				/** Add vaccine to db **/
				try{
					// create only inserts, so a row whose key is already stored fails. The catch
					// ends the loop on any failure without reporting it, and the entries after
					// that one are not created.
					ValbetiaApplication.dbhelper.getVaccineChildDao().create(vChild);
				} catch(Exception e){
					break;
				}
				
			}
		}
	}
	
	/**
	 * Filter a list of vaccines by gender
	 * @param lvaci
	 * @param child
	 * @return
	 */
	private static List<VaccineImport> filterVaccineGender(List<VaccineImport> lvaci, Child child) {
		// Any gender other than ValbetiaStatic.getM() counts as a girl. A null gender throws here.
		boolean isBoy = child.getGender().equals(ValbetiaStatic.getM());		
		// BOTH entries are always kept, BOY entries only for boys and GIRL entries only otherwise.
		// Any other enum value falls through to default and is dropped. The input order is kept.
		List<VaccineImport> vaccineImportList = new ArrayList<>();
		for(VaccineImport vImport : lvaci){
			switch(vImport.getEnumGender()){
			case BOTH:
				vaccineImportList.add(vImport);
				break;
			case BOY:
				if(isBoy)
					vaccineImportList.add(vImport);
				break;
			case GIRL:
				if(!isBoy)
					vaccineImportList.add(vImport);				
				break;
			default:
				break;
			}
		}
		return vaccineImportList;
	}

	/**
	 * Get the imported vaccines of the current country, ordered by vaccine and dose
	 * @return List[VaccineImport]
	 */
	public static List<VaccineImport> getOrderedListVaccineImport(){
		String columnName = "id_country";
		RuntimeExceptionDao<VaccineImport, Integer> vaccineImportDao = ValbetiaApplication.dbhelper.getVaccineImportDao();
		QueryBuilder<VaccineImport, Integer> queryBuilder = vaccineImportDao.queryBuilder();
		
		// Sorting by id_vaccine and then id_dose lets the synchronize methods meet each vaccine's
		// dose 0 before its boosters.
		queryBuilder.orderByRaw("id_vaccine ASC,id_dose ASC");
		Where<VaccineImport, Integer> where = queryBuilder.where();		
		SelectArg selectChild = new SelectArg();
		// The country id is bound as a query argument, so the result follows the country set on
		// the application instance at call time.
		selectChild.setValue(ValbetiaApplication.getApplicationInstance().getIdCountry());
		
		
		List<VaccineImport> lvaci = null;
		try {
			where.eq(columnName, selectChild);			
			lvaci = vaccineImportDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The assert runs only when assertions are enabled. Otherwise a failed query returns an
		// empty list.
		assert lvaci != null : "ValbetiaDOI : getOrderedListVaccineImport : Null Pointer Returns Assert";
		return (lvaci != null) ? lvaci : new ArrayList<VaccineImport>();
	}
	
	/**
	 * return the imported contacts
	 * @return
	 */
	public static List<ContactsImport> getImportedContacts() {
		// Built like getOrderedListVaccineImport but without ordering and without the empty-list
		// fallback, so a failed query returns null when assertions are off.
		RuntimeExceptionDao<ContactsImport, Integer> contactsImportDao = ValbetiaApplication.dbhelper.getContactsImportDao();
		QueryBuilder<ContactsImport, Integer> queryBuilder = contactsImportDao.queryBuilder();
		Where<ContactsImport, Integer> where = queryBuilder.where();		
		SelectArg selectCountry = new SelectArg();
		selectCountry.setValue(ValbetiaApplication.getApplicationInstance().getIdCountry());
		
		
		List<ContactsImport> contactsList = null;
		try {
			where.eq("id_country", selectCountry);			
			contactsList = contactsImportDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert contactsList != null : "Assertion : ContactsImport is Null!";
		return contactsList;
	}

	/**
	 * A null child keeps the child already set on the vaccine row.
	 */
	public static void addVaccineChild(VaccineChild vaccineChild, Child child) {
		if (child != null)
			vaccineChild.setChild(child);

		// Any exception is passed on, so the caller learns of a failed save.
		ValbetiaApplication.dbhelper.getVaccineChildDao().createOrUpdate(
				vaccineChild);
	}
	
	public static List<DiseaseSurgeryAndTraitement> getListDiseases(){
		// Returns the disease, surgery and treatment rows of every child.
		return ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao().queryForAll(); 
	}

	public static void removeDiseaseSurgeryAndTraitement(
			DiseaseSurgeryAndTraitement disease) {
		// Deletes by the passed object's dtid, so only that field of the object matters.
		ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao().deleteById(disease.getDtid());
		
	}

	public static DiseaseSurgeryAndTraitement getDiseaseById(int dtid) {
		return (DiseaseSurgeryAndTraitement) ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao().queryForId(dtid);
	}
	
	/**
	 * Get The list of disease typed by a child
	 * @param cid
	 * @param diseaseType
	 * @return list of disease or traitement
	 */	
	public static List<DiseaseSurgeryAndTraitement> getListDiseaseIndicated(int cid,int diseaseType){
		RuntimeExceptionDao<DiseaseSurgeryAndTraitement, Integer> diseaseDao = ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao();
		QueryBuilder<DiseaseSurgeryAndTraitement, Integer> queryBuilder = diseaseDao.queryBuilder();
		Where<DiseaseSurgeryAndTraitement, Integer> where = queryBuilder.where();
		SelectArg selectChild = new SelectArg();		
		selectChild.setValue(cid);
		SelectArg selectDiseaseType = new SelectArg();
		selectDiseaseType.setValue(diseaseType);
		
		// The list starts empty, so a failed query returns an empty list instead of null. Both
		// filters are bound parameters joined with AND.
		List<DiseaseSurgeryAndTraitement> diseases = new ArrayList<DiseaseSurgeryAndTraitement>();
		try {
			where.eq("child_id", selectChild);
			where.and();
			where.eq("type", selectDiseaseType);
			PreparedQuery<DiseaseSurgeryAndTraitement> preparedQuery = queryBuilder.prepare();
			diseases = diseaseDao.query(preparedQuery);		
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return diseases;
	}
	
	/**
	 * Reads the single highest vid and returns it plus one, so with vids 3 and 7 stored the result
	 * is 8. An empty table or a query error returns 0.
	 */
	public static int generateNextIdOfVaccineChild() {	    
		String columnName = "vid";
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		QueryBuilder<VaccineChild, Integer> queryBuilder = vaccineChildDao.queryBuilder();
		// orderBy with false sorts descending, so the limit of 1 keeps only the largest vid.
		queryBuilder.orderBy(columnName, false);
		queryBuilder.limit(Integer.valueOf(1).longValue());
		try {			
			VaccineChild vChild = vaccineChildDao.queryForFirst(queryBuilder.prepare());
			if(vChild!=null){
				return vChild.getVid()+1;
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Save a copy of a vaccine as a booster with the given dose and date
	 * @param vaccineChild
	 * @param i
	 * @param dateBooster
	 */
	public static void addVaccineChildBooster(VaccineChild vaccineChild, int i,
			Date dateBooster) {
		// The passed object is not changed here. A new object built from it gets the dose number i
		// in foreign_vid and the booster date, and then it is saved.
		VaccineChild vChild = new VaccineChild(vaccineChild);
		vChild.setForeign_vid(i);
		vChild.setDate(dateBooster);
		
		ValbetiaApplication.dbhelper.getVaccineChildDao().createOrUpdate(vChild);
	}
	
	/**
	 * Returns every row with this vid across all children, sorted by foreign_vid within the vid.
	 * It returns null if the query fails and assertions are off.
	 */
	private static List<VaccineChild> getBoosterVaccieChildByVid(int vid){
		String columnName = "vid";
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		QueryBuilder<VaccineChild, Integer> queryBuilder = vaccineChildDao.queryBuilder();
		queryBuilder.orderByRaw("vid ASC,foreign_vid ASC");
		Where<VaccineChild, Integer> where = queryBuilder.where();		
		SelectArg selectChild = new SelectArg();
		selectChild.setValue(vid);		

		List<VaccineChild> vaccineChildBoosterList = null;
		try {
			where.eq(columnName, selectChild);			
			vaccineChildBoosterList = vaccineChildDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert (vaccineChildBoosterList!= null && vaccineChildBoosterList.size()!=0) : "ValbetiaDOI : getBoosterVaccieChildByVid : Null Pointer Returns Assert";
		return vaccineChildBoosterList;
	}

	/**
	 * Performs the same createOrUpdate save as updateVaccin.
	 */
	public static void updateVaccineChild(VaccineChild vaccineChild) {
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		vaccineChildDao.createOrUpdate(vaccineChild);
	}
	
	/**
	 * Clears the optional flag on every row of this child with this vid, first dose and boosters
	 * alike. Once cleared, getAlertVaccinNumber counts those rows when overdue.
	 */
	public static void updateOptional(VaccineChild vaccineChild){
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		List<VaccineChild> booster = getBoosterVaccieChildByVid(vaccineChild.getVid());
		for(VaccineChild vc : booster){
			// The vid lookup is not filtered by child, so this check leaves other children's rows
			// unchanged.
			if (vc.getChild().getCid() != vaccineChild.getChild().getCid()) continue;
			vc.setOptional(false);
			vaccineChildDao.createOrUpdate(vc);
		}
	}
	
	/**
	 * Finds the imported entry whose id_vaccine equals the vaccine's vid and whose id_dose equals
	 * its foreign_vid in the current country. It returns that entry's notes, or null when nothing
	 * matches.
	 */
	public static String getVaccineNote(VaccineChild vaccineChild){
		RuntimeExceptionDao<VaccineImport, Integer> vaccineImportDao = ValbetiaApplication.dbhelper.getVaccineImportDao();
		QueryBuilder<VaccineImport, Integer> queryBuilder = vaccineImportDao.queryBuilder();
		Where<VaccineImport, Integer> where = queryBuilder.where();		
		SelectArg selectVid = new SelectArg();
		selectVid.setValue(vaccineChild.getVid());
		SelectArg selectFVid = new SelectArg();
		selectFVid.setValue(vaccineChild.getForeign_vid());
		SelectArg selectIdCountry = new SelectArg();
		selectIdCountry.setValue(ValbetiaApplication.getApplicationInstance().getIdCountry());
		

		List<VaccineImport> vaccineChildBoosterList = null;
		try {
			where.eq("id_vaccine", selectVid);
			where.and();
			where.eq("id_dose", selectFVid);
			where.and();
			where.eq("id_country", selectIdCountry);
			vaccineChildBoosterList = vaccineImportDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		assert (vaccineChildBoosterList!= null && vaccineChildBoosterList.size()!=0) : "ValbetiaDOI : getVaccineNote : Null Pointer Return Assert";
		return (vaccineChildBoosterList!= null && vaccineChildBoosterList.size()>0)? vaccineChildBoosterList.get(0).getNotes() : null;
	}

	/**
	 * Matches the stored date exactly, so a Date with another time on the same calendar day finds
	 * nothing. It returns the first match, or null.
	 */
	public static WeightAndHeight queryForWeightAndHeightByDate(Date date,Child child) {
		RuntimeExceptionDao<WeightAndHeight, Integer> weightAndHeightDao = ValbetiaApplication.dbhelper.getWeightheightDao();
		QueryBuilder<WeightAndHeight, Integer> queryBuilder = weightAndHeightDao.queryBuilder();
		Where<WeightAndHeight, Integer> where = queryBuilder.where();		
		SelectArg selectDate = new SelectArg();
		selectDate.setValue(date);
		SelectArg selectChild = new SelectArg();
		selectChild.setValue(child.getCid());
		
		List<WeightAndHeight> weightAndHeightList = null;
		try {
			where.eq("date", selectDate);
			where.and();
			where.eq("child_id", selectChild);
			weightAndHeightList = weightAndHeightDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		assert(weightAndHeightList.size()<=1) : "ValbetiaDOI : queryForWeightAndHeightByDate : Too many elements, impossible";
		return (weightAndHeightList != null && weightAndHeightList.size() != 0) ? weightAndHeightList.get(0) : null;
	}

	/**
	 * Returns the child's vaccines whose valid column equals b, oldest date first and sorted by
	 * disease within one date. A failed query gives an empty list.
	 */
	public static List<VaccineChild> getListVaccineChildValid(Child child,boolean b) {
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		QueryBuilder<VaccineChild, Integer> queryBuilder = vaccineChildDao.queryBuilder();
		queryBuilder.orderByRaw("date ASC, disease ASC ");
		Where<VaccineChild, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(child.getCid());
		SelectArg selectValid = new SelectArg();
		selectValid.setValue(b);

		List<VaccineChild> vaccineChildValid = null;
		try {
			where.eq("child_id", selectChildID);
			where.and();
			where.eq("valid", selectValid);
			vaccineChildValid = vaccineChildDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (vaccineChildValid!=null) ? vaccineChildValid : new ArrayList<VaccineChild>();
	}

	/**
	 * Adds a strict date-before bound to the other overload, so a vaccine dated exactly at date is
	 * left out.
	 */
	public static List<VaccineChild> getListVaccineChildValid(Child child,
			boolean b, Date date) {
		RuntimeExceptionDao<VaccineChild, Integer> vaccineChildDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		QueryBuilder<VaccineChild, Integer> queryBuilder = vaccineChildDao.queryBuilder();
		queryBuilder.orderByRaw("date ASC , disease ASC");
		Where<VaccineChild, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(child.getCid());
		SelectArg selectValid = new SelectArg();
		selectValid.setValue(b);

		List<VaccineChild> vaccineChildValid = null;
		try {
			where.eq("child_id", selectChildID);
			where.and();
			where.eq("valid", selectValid);
			where.and();
			where.lt("date", date);
			vaccineChildValid = vaccineChildDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (vaccineChildValid!=null) ? vaccineChildValid : new ArrayList<VaccineChild>();
	}

	/**
	 * Widens the range by 24 hours on each side before querying. With dateMin at noon on the 10th
	 * and dateMax at noon on the 12th, rows from noon on the 9th to noon on the 13th inclusive are
	 * returned, oldest first.
	 */
	public static List<WeightAndHeight> getListWH(Child child, Date dateMax, Date dateMin) {
		RuntimeExceptionDao<WeightAndHeight, Integer> whChildDao = ValbetiaApplication.dbhelper.getWeightheightDao();
		QueryBuilder<WeightAndHeight, Integer> queryBuilder = whChildDao.queryBuilder();
		queryBuilder.orderByRaw("date ASC");
		Where<WeightAndHeight, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(child.getCid());
		Calendar calMax =  Calendar.getInstance();
		calMax.setTime(dateMax);
		calMax.add(Calendar.HOUR, 24);
		Calendar calMin = Calendar.getInstance();
		calMin.setTime(dateMin);
		calMin.add(Calendar.HOUR, -24);
		List<WeightAndHeight> whChildValid = null;
		try {
			where.eq("child_id", selectChildID);
			where.and();
			where.le("date", calMax.getTime());
			where.and();
			where.ge("date", calMin.getTime());
			whChildValid = whChildDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
	 	return (whChildValid!=null) ? whChildValid : new ArrayList<WeightAndHeight>();
	}

	/**
	 * Dependent rows are removed before the child row, so no question, media, measure, vaccine,
	 * disease or note is left naming a deleted child id. The cached childs list is not changed
	 * here.
	 */
	public static void deleteChildById(int cid) {
		deleteQuestionByChild(cid);
		deleteWeightAndHeightByChild(cid);
		deleteVaccineChildByChild(cid);
		deleteDiseaseByChild(cid);
		deleteNotesByChild(cid);
		ValbetiaApplication.dbhelper.getChildDao().deleteById(cid);
		
	}

	/**
	 * Each question's medias are deleted before the question itself. A failed lookup deletes
	 * nothing.
	 */
	private static void deleteQuestionByChild(int cid) {
		RuntimeExceptionDao<Question, Integer> questionDao = ValbetiaApplication.dbhelper.getQuestionDao();
		QueryBuilder<Question, Integer> queryBuilder = questionDao.queryBuilder();
		Where<Question, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(cid);
		List<Question> questionList = null;
		try {
			where.eq("child_id", selectChildID);			
			questionList = questionDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(questionList!=null){
		for(Question mQuestion : questionList){
			deleteQuestionMediasByQid(mQuestion.getQid());
			ValbetiaApplication.dbhelper.getQuestionDao().deleteById(mQuestion.getQid());
			
		}
		}
	}

	/**
	 * Finds the media rows by question_id and deletes them one at a time by qmid.
	 */
	private static void deleteQuestionMediasByQid(int qid) {
		RuntimeExceptionDao<QuestionMedias, Integer> questionMediasDao = ValbetiaApplication.dbhelper.getQuestionMediasDao();
		QueryBuilder<QuestionMedias, Integer> queryBuilder = questionMediasDao.queryBuilder();
		Where<QuestionMedias, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(qid);
		List<QuestionMedias> questionMediasList = null;
		try {
			where.eq("question_id", selectChildID);			
			questionMediasList = questionMediasDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(questionMediasList!=null){
			for(QuestionMedias mQuestionMedias : questionMediasList){				
				ValbetiaApplication.dbhelper.getQuestionMediasDao().deleteById(mQuestionMedias.getQmid());				
			}
		}
		
	}

	/**
	 * Deletes the child's measures one at a time by whid after a single lookup by child_id.
	 */
	private static void deleteWeightAndHeightByChild(int cid) {
		RuntimeExceptionDao<WeightAndHeight, Integer> wAndhDao = ValbetiaApplication.dbhelper.getWeightheightDao();
		QueryBuilder<WeightAndHeight, Integer> queryBuilder = wAndhDao.queryBuilder();
		Where<WeightAndHeight, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(cid);
		List<WeightAndHeight> wAndhList = null;
		try {
			where.eq("child_id", selectChildID);			
			wAndhList = wAndhDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(wAndhList!=null){
			for(WeightAndHeight mWAndH : wAndhList){				
				ValbetiaApplication.dbhelper.getWeightheightDao().deleteById(mWAndH.getWhid());				
			}
		}
		
	}

	/**
	 * Vaccine rows are deleted by their primary key, because one vid appears on several rows for a
	 * first dose and its boosters.
	 */
	private static void deleteVaccineChildByChild(int cid) {
		RuntimeExceptionDao<VaccineChild, Integer> vaccineDao = ValbetiaApplication.dbhelper.getVaccineChildDao();
		QueryBuilder<VaccineChild, Integer> queryBuilder = vaccineDao.queryBuilder();
		Where<VaccineChild, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(cid);
		List<VaccineChild> vaccineList = null;
		try {
			where.eq("child_id", selectChildID);			
			vaccineList = vaccineDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(vaccineList!=null){
			for(VaccineChild mVaccine : vaccineList){				
				ValbetiaApplication.dbhelper.getVaccineChildDao().deleteById(mVaccine.getPk());				
			}
		}
		
	}

	/**
	 * Deletes the child's disease, surgery and treatment rows one at a time by dtid.
	 */
	private static void deleteDiseaseByChild(int cid) {
		RuntimeExceptionDao<DiseaseSurgeryAndTraitement, Integer> diseaseDao = ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao();
		QueryBuilder<DiseaseSurgeryAndTraitement, Integer> queryBuilder = diseaseDao.queryBuilder();
		Where<DiseaseSurgeryAndTraitement, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(cid);
		List<DiseaseSurgeryAndTraitement> diseaseList = null;
		try {
			where.eq("child_id", selectChildID);			
			diseaseList = diseaseDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(diseaseList!=null){
			for(DiseaseSurgeryAndTraitement mDisease : diseaseList){				
				ValbetiaApplication.dbhelper.getDiseaseAndTraitementDao().deleteById(mDisease.getDtid());				
			}
		}
		
	}

	/**
	 * Each note's medias go before the note, in the same way as for questions.
	 */
	private static void deleteNotesByChild(int cid) {
		RuntimeExceptionDao<Note, Integer> noteDao = ValbetiaApplication.dbhelper.getNoteDao();
		QueryBuilder<Note, Integer> queryBuilder = noteDao.queryBuilder();
		Where<Note, Integer> where = queryBuilder.where();		
		SelectArg selectChildID = new SelectArg();
		selectChildID.setValue(cid);
		List<Note> noteList = null;
		try {
			where.eq("child_id", selectChildID);			
			noteList = noteDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(noteList!=null){
			for(Note mNote : noteList){	
				deleteNoteMdiasByNoteId(mNote.getNid());
				ValbetiaApplication.dbhelper.getNoteDao().deleteById(mNote.getNid());				
			}
		}
		
	}

	private static void deleteNoteMdiasByNoteId(int nid) {
		RuntimeExceptionDao<NoteMedias, Integer> noteMediasDao = ValbetiaApplication.dbhelper.getNoteMediasDao();
		QueryBuilder<NoteMedias, Integer> queryBuilder = noteMediasDao.queryBuilder();
		Where<NoteMedias, Integer> where = queryBuilder.where();		
		SelectArg selectNoteID = new SelectArg();
		selectNoteID.setValue(nid);
		List<NoteMedias> noteMediasList = null;
		try {
			where.eq("note_id", selectNoteID);			
			noteMediasList = noteMediasDao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(noteMediasList!=null){
			for(NoteMedias mNoteMedias : noteMediasList){				
				ValbetiaApplication.dbhelper.getNoteMediasDao().deleteById(mNoteMedias.getNmid());				
			}
		}
		
	}

	/**
	 * Counts the child's invalid vaccines that have a date, are past due and are not optional.
	 * With invalid rows dated yesterday, tomorrow and last month, where last month's is optional,
	 * the count is 1.
	 */
	public static int getAlertVaccinNumber(Child child) {
		Date currentDate = new Date();
		List<VaccineChild> vaccineInvalidList = getListVaccineChildValid(child,false); 
		int alertNumber = 0;
		for(VaccineChild vaccine : vaccineInvalidList){
			if(vaccine.getDate()!=null && vaccine.getDate().before(currentDate) && !vaccine.isOptional()){
				alertNumber++;
			}
		}
		
		return alertNumber;
	}

	/**
	 * Returns the child's questions whose valid column equals b, newest first. It returns null if
	 * the query fails and assertions are off.
	 */
	public static List<Question> getValidQuestionListByChild(Child child,
			boolean b) {
		RuntimeExceptionDao<Question, Integer> questionDao = ValbetiaApplication.dbhelper.getQuestionDao();
		QueryBuilder<Question, Integer> queryBuilder = questionDao.queryBuilder();
		queryBuilder.orderByRaw("date DESC");
		Where<Question, Integer> where = queryBuilder.where();
		SelectArg selectChild = new SelectArg();
		selectChild.setValue(child.getCid());
		SelectArg selectValid = new SelectArg();
		selectValid.setValue(b);
		
		List<Question> questionList = null;
		try{
			where.eq("child_id", selectChild);
			where.and();
			where.eq("valid", selectValid);		
			questionList = questionDao.query(queryBuilder.prepare());
		} catch (Exception e){
			e.printStackTrace();
		}

		assert (questionList != null) : "ValbetiaDOI : getValidQuestionListByChild : Null Pointer Returns Assert";
		return questionList;
	}

	/**
	 * Get the standard BMI for a gender and an age in months
	 * @param gender 
	 * @param monthAge
	 * @return StandardBmi
	 */
	public static StandardBmi getStandardBMI(String gender, int monthAge) {
		// Caps the requested age first, so ages past the end of the table use the last stored row.
		monthAge = ValbetiaDOI.getMaxMonthAge(monthAge);
		
		RuntimeExceptionDao<StandardBmi, Integer> bmiDao = ValbetiaApplication.dbhelper.getStdBmi();
		QueryBuilder<StandardBmi, Integer> queryBuilder = bmiDao.queryBuilder();
		Where<StandardBmi, Integer> where = queryBuilder.where();
		SelectArg selectAge = new SelectArg();
		selectAge.setValue(monthAge);
		SelectArg selectGender = new SelectArg();
		// Only the exact string "M" maps to BOY. Any other value, including lowercase "m", maps to
		// GIRL, and a null gender throws.
		selectGender.setValue((gender.equals("M")) ? "BOY" : "GIRL");
		
		List<StandardBmi> bmiList = null;
		try{
			where.eq("age_month", selectAge);
			where.and();
			where.eq("gender", selectGender);			
			bmiList = bmiDao.query(queryBuilder.prepare());
		} catch (Exception e){
			e.printStackTrace();
		}
		
		assert (bmiList != null) : "ValbetiaDOI : getStandardBMI : Null Pointer Returns Assertion";
		assert (bmiList.size() == 1) : "ValbetiaDOI : getStandardBMI : Standard BMI Repeated Assertion";
		
		// Returns the first matching row, or null when nothing matched or the query failed.
		return (bmiList != null && bmiList.size()>0) ? bmiList.get(0) : null;
	}

	/**
	 * Cap monthAge at the highest age stored in the standard BMI table
	 * @param monthAge
	 * @return the highest stored age or monthAge if lower
	 */
	private static int getMaxMonthAge(int monthAge) {
		RuntimeExceptionDao<StandardBmi, Integer> stdBMIDao = ValbetiaApplication.dbhelper.getStdBmi();
		QueryBuilder<StandardBmi, Integer> queryBuilder = stdBMIDao.queryBuilder();
		// Descending order with a limit of 1 fetches the row with the largest age_month.
		queryBuilder.orderByRaw("age_month DESC");
		queryBuilder.limit(Integer.valueOf(1).longValue());
		
		int maxAge=0;
		try {
			StandardBmi stdbmi = stdBMIDao.queryForFirst(queryBuilder.prepare());
			if(stdbmi==null){
				maxAge = 0;
			} else {
				maxAge = stdbmi.getAge_month();
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// With a largest stored age of 228, monthAge 240 becomes 228 and monthAge 30 stays 30. An
		// empty table or a failed query leaves maxAge at 0, so every positive age becomes 0.
		return  (monthAge<=maxAge) ? monthAge : maxAge;
	}

	public static void cleanAllChild() {
		// getListChild also reloads the cached childs list. deleteChildById does not update it, so
		// the cache keeps the deleted children until the next reload.
		List<Child> childList = ValbetiaDOI.getListChild(); 
		for(Child child : childList){
			ValbetiaDOI.deleteChildById(child.getCid());
		}
		
	}
	
	public static void cleanAllContacts() {
		List<Contacts> contactList = ValbetiaDOI.getListContacts();
		// Deletes contacts one at a time by conid. A failure is raised as a RuntimeException by
		// the wrapping DAO and stops the loop.
		for(Contacts contact: contactList){
			ValbetiaApplication.dbhelper.getContactsDao().deleteById(contact.getConid());
		}
	}

}
