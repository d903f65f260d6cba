/*
 * Prepares an email that exports one kind of data about a child: contacts, profile, vaccines,
 * questions, notes or diseases. The constructor fixes the kind and the child, and loads the
 * localized subject and intro strings into static fields on first use. Each click builds a
 * <BR>-separated body with the matching builder and stores it in jsonFile. getShareInfos then
 * wraps that body with the subject and intro in sharedinfos, and initMailListener turns that map
 * into a DialogMailToOnClickListener whose mailShare sends it. The steps must run in that order,
 * because each one reads the field the previous one wrote.
 */
package fr.torrolix.valbetia.listener;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.listener.MailToOnClickListener;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one button, so the type and child stay fixed, while jsonFile, notes,
 * diseases and sharedinfos are overwritten on every click.
 */
public class OnSendMailListener implements OnClickListener {

	private GenericActivity activity;

	/**
	 * The subject and intro strings are shared by every instance and start empty; initConstants
	 * fills all of them at once, and later instances reuse whatever the first instance loaded.
	 */
	private static String EXPORT_PAGE_PROFILE_DETAIL_SUBJECT = "";

	private static String EXPORT_PAGE_PROFILE_DETAIL_TEXT = "";

	private static String EXPORT_PAGE_VACCINE_CALENDAR_SUBJECT = "";

	private static String EXPORT_PAGE_VACCINE_CALENDAR_TEXT = "";

	private static String EXPORT_PAGE_MY_QUESTION_SUBJECT = "";

	private static String EXPORT_PAGE_MY_QUESTION_TEXT = "";

	private static String EXPORT_PAGE_CONTACTS_SUBJECT = "";

	private static String EXPORT_PAGE_CONTACTS_TEXT = "";

	private static String EXPORT_PAGE_DEVELOPPEMENT_DATA_TEXT = "";

	private static String EXPORT_PAGE_DEVELOPPEMENT_DATA_SUBJECT = "";

	private static String EXPORT_PAGE_DISEASE_DATA_TEXT = "";

	private static String EXPORT_PAGE_DISEASE_DATA_SUBJECT = "";

	/**
	 * Each constant has its own builder case in onClick and its own subject and intro pair in
	 * getShareInfos, so a new constant needs both.
	 */
	public enum ObjectType {
		CONTACT, CHILD, VACCINE, QUESTION, LISTNOTE, DISEASE
	}

	private Child child;

	/**
	 * Holds the body built on the most recent click, which getShareInfos reads; it stays null
	 * until the first click.
	 */
	private String jsonFile = null;

	private ObjectType mObjectType;

	/**
	 * Set by getNoteJsonFile to the notes it exported on the last LISTNOTE click.
	 */
	private List<Note> notes;

	/**
	 * Set by getDiseaseJsonFile to the entries it exported on the last DISEASE click.
	 */
	private List<DiseaseSurgeryAndTraitement> diseases;

	/**
	 * Rebuilt on each click with the keys emailsubject1 and emailcontent1; initMailListener reads
	 * both keys.
	 */
	private Map<String, CharSequence> sharedinfos;

	/**
	 * The type is not checked here: a null type only fails later, when the switch in onClick
	 * throws NullPointerException.
	 */
	public OnSendMailListener(GenericActivity activity,
			ObjectType mObjectType, Child child) {
		this.mObjectType = mObjectType;
		this.activity = activity;
		this.child = child;
		// Loading runs only while the profile subject still holds its empty initial value; all
		// twelve fields are set together, so checking this one field stands for all of them.
		if (EXPORT_PAGE_PROFILE_DETAIL_SUBJECT.equals("")) {
			initConstants();
		}
	}

	/**
	 * Copies twelve resource strings into the static fields using this instance's activity; the
	 * values loaded then are kept for every later instance.
	 */
	private void initConstants() {
		EXPORT_PAGE_PROFILE_DETAIL_SUBJECT = activity.getResources().getString(
				R.string.export_page_profile_detail_subject);
		EXPORT_PAGE_PROFILE_DETAIL_TEXT = activity.getResources().getString(
				R.string.export_page_profile_detail_text);
		EXPORT_PAGE_VACCINE_CALENDAR_SUBJECT = activity.getResources()
				.getString(R.string.export_page_vaccine_calendar_subject);
		EXPORT_PAGE_VACCINE_CALENDAR_TEXT = activity.getResources().getString(
				R.string.export_page_vaccine_calendar_text);
		EXPORT_PAGE_MY_QUESTION_SUBJECT = activity.getResources().getString(
				R.string.export_page_my_question_subject);
		EXPORT_PAGE_MY_QUESTION_TEXT = activity.getResources().getString(
				R.string.export_page_my_question_text);
		EXPORT_PAGE_CONTACTS_SUBJECT = activity.getResources().getString(
				R.string.export_page_contacts_subject);
		EXPORT_PAGE_CONTACTS_TEXT = activity.getResources().getString(
				R.string.export_page_contacts_text);
		EXPORT_PAGE_DEVELOPPEMENT_DATA_TEXT = activity.getResources()
				.getString(R.string.export_page_development_data_text);
		EXPORT_PAGE_DEVELOPPEMENT_DATA_SUBJECT = activity.getResources()
				.getString(R.string.export_page_development_data_subject);
		EXPORT_PAGE_DISEASE_DATA_TEXT = activity.getResources().getString(
				R.string.export_page_diseasessurgeries_text);
		EXPORT_PAGE_DISEASE_DATA_SUBJECT = activity.getResources().getString(
				R.string.export_page_diseasessurgeries_subject);

	}

	@Override
	public void onClick(View v) {
		// The body is built first because getShareInfos appends jsonFile to it; a type with no
		// case here would leave the previous click's body in place.
		switch (mObjectType) {
		case CONTACT:
			jsonFile = getContactsJsonFile();
			break;
		case CHILD:
			jsonFile = getChildJsonFile();
			break;

		case VACCINE:
			jsonFile = getVaccinJsonFile();
			break;
		case QUESTION:
			jsonFile = getQuestionJsonFile();
			break;
		case LISTNOTE:
			jsonFile = getNoteJsonFile();
			break;
		case DISEASE:
			jsonFile = getDiseaseJsonFile();
			break;
		}

		// sharedinfos must be stored before initMailListener reads it; a new mail listener is
		// created on each click and mailShare is called on it directly.
		sharedinfos = getShareInfos(mObjectType);
		initMailListener().mailShare();
	}

	/**
	 * Pairs the type's subject with a body made of the intro text, a <br> and jsonFile; since
	 * every builder output starts with <BR>, intro T and data D give "T<br><BR>D". Every type
	 * fills both keys, so initMailListener always finds them.
	 */
	private Map<String, CharSequence> getShareInfos(ObjectType mObjectType) {
		Map<String, CharSequence> infos = new HashMap<String, CharSequence>();
		switch (mObjectType) {
		case CONTACT:
			infos.put("emailsubject1", EXPORT_PAGE_CONTACTS_SUBJECT);
			// Every case appends jsonFile as built, so the user's commas, quote marks and braces
			// stay as typed.
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_CONTACTS_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		case CHILD:
			infos.put("emailsubject1", EXPORT_PAGE_PROFILE_DETAIL_SUBJECT);
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_PROFILE_DETAIL_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		case VACCINE:
			infos.put("emailsubject1", EXPORT_PAGE_VACCINE_CALENDAR_SUBJECT);
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_VACCINE_CALENDAR_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		case QUESTION:
			infos.put("emailsubject1", EXPORT_PAGE_MY_QUESTION_SUBJECT);
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_MY_QUESTION_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		case LISTNOTE:
			infos.put("emailsubject1",
					EXPORT_PAGE_DEVELOPPEMENT_DATA_SUBJECT);
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_DEVELOPPEMENT_DATA_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		case DISEASE:
			infos.put("emailsubject1", EXPORT_PAGE_DISEASE_DATA_SUBJECT);
			infos.put(
					"emailcontent1",
					new StringBuilder()
							.append(EXPORT_PAGE_DISEASE_DATA_TEXT)
							.append("<br>")
							.append(jsonFile)
							.toString());
			break;
		}
		return infos;
	}

	/**
	 * Writes a name line and then a number line for each contact, after an opening <BR>; with no
	 * contacts the result is just "<BR>". Example: contact X with number 12 gives "<BR>nameLabel :
	 * X<BR>numberLabel : 12<BR>".
	 */
	private String getContactsJsonFile() {
		List<Contacts> contactsList = ValbetiaDOI.getListContacts();
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		for (Contacts c : contactsList) {
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(R.string.personnal_contact_add_newcontacts_name))
					.append(" : ").append(c.getName()).append("<BR>")
					.toString());
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.personnal_contact_add_newcontacts_number))
					.append(" : ").append(c.getNumber()).append("<BR>")
					.toString());
		}

		return build.toString();
	}

	/**
	 * Builds the profile section by section and skips any section with no data. First name is
	 * skipped when null or empty, birth date when null, and weight and height when no latest entry
	 * is found. Each condition list is skipped when null or empty. Every section written ends with
	 * an extra <BR>, which leaves a blank line before the next one.
	 */
	private String getChildJsonFile() {
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		build.append(new StringBuilder()
				.append(activity
						.getResources()
						.getString(
								R.string.child_profile_detail_detailsprofil_generalinformation))
				.append(" : ").toString());
		build.append("<BR>");
		if (child.getFirstName() != null && child.getFirstName().length() > 0) {
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.edit_profile_profile_editionprofil1_firstname))
					.append(" : ").toString());
			build.append(new StringBuilder().append(child.getFirstName())
					.append("<BR>").toString());
			build.append("<BR>");
		}
		if (child.getBirthDate() != null) {
			// Dates use the shared DATE_FORMAT pattern; the vaccine, note and disease builders
			// below use the same pattern.
			SimpleDateFormat sdf = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.edit_profile_profile_editionprofil1_dateofbirth))
					.append(" : ").toString());
			build.append(new StringBuilder()
					.append(sdf.format(child.getBirthDate())).append("<BR>")
					.toString());
			build.append("<BR>");
		}
		// The date-ordered list is copied into a new ArrayList before ValbetiaUtils picks the
		// latest entry; a null result leaves out both the weight line and the height line.
		ArrayList<WeightAndHeight> whList = new ArrayList<WeightAndHeight>(
				child.getListWHorderByDate());
		WeightAndHeight myWeightAndHeight = ValbetiaUtils
				.getLatestWeightAndHeight(whList);
		if (myWeightAndHeight != null) {
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.child_profile_detail_detailsprofil_weight))
					.append(" : ").toString());
			build.append(new StringBuilder()
					.append(myWeightAndHeight.getWeight())
					.append(" ")
					.append(activity.getResources().getString(
							R.string.weight_kg)).append("<BR>").toString());

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.child_profile_detail_detailsprofil_height))
					.append(" : ").toString());
			build.append(new StringBuilder()
					.append(myWeightAndHeight.getHeight())
					.append(" ")
					.append(activity.getResources().getString(
							R.string.height_kg)).append("<BR>").toString());
			build.append("<BR>");
		}

		List<DiseaseSurgeryAndTraitement> listAllergy = child.getListAllergy();
		if (listAllergy != null && listAllergy.size() > 0) {
			// The allergy label has its %0 placeholder removed with replace, so here it reads as a
			// plain heading.
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.child_profile_detail_detailsprofil_allergic)
							.replace("%0", ""))
					.append(" : <BR>").toString());

			// Allergy lines hold the name, the fixed English word " allergic" and the treatment,
			// so name P with treatment Q gives "P allergic : Q<BR>".
			for (DiseaseSurgeryAndTraitement diab : listAllergy) {
				build.append(new StringBuilder().append(diab.getName())
						.append(" allergic").append(" : ")
						.append(diab.getTreatment()).append("<BR>")
						.toString());
			}
			build.append("<BR>");
		}

		List<DiseaseSurgeryAndTraitement> listDiabete = child.getListDiabete();
		if (listDiabete != null && listDiabete.size() > 0) {

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.child_profile_detail_detailsprofil_diabetes))
					.append(" : <BR>").toString());

			// Diabetes entries print only their treatment, one per line, with no name.
			for (DiseaseSurgeryAndTraitement diab : listDiabete) {
				build.append(new StringBuilder().append(diab.getTreatment())
						.append("<BR>").toString());
			}
			build.append("<BR>");
		}

		List<DiseaseSurgeryAndTraitement> listAsthmas = child.getListAsthmas();
		if (listAsthmas != null && listAsthmas.size() > 0) {

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.child_profile_detail_detailsprofil_asthma))
					.append(" : <BR>").toString());

			// Asthma entries print only their treatment, the same way as diabetes entries.
			for (DiseaseSurgeryAndTraitement diab : listAsthmas) {
				build.append(new StringBuilder().append(diab.getTreatment())
						.append("<BR>").toString());
			}
			build.append("<BR>");
		}

		List<DiseaseSurgeryAndTraitement> listOther = child.getListOther();
		if (listOther != null && listOther.size() > 0) {
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.edit_profile_special_editionprofil4_other))
					.append(" : <BR>").toString());

			// Other entries print the name and the treatment like allergies, but without the added
			// word.
			for (DiseaseSurgeryAndTraitement diab : listOther) {
				build.append(new StringBuilder().append(diab.getName())
						.append(" : ").append(diab.getTreatment())
						.append("<BR>").toString());
			}
			build.append("<BR>");
		}
		return build.toString();
	}

	/**
	 * Lists the vaccines returned by getListVaccineChildValid(child, true), one line each:
	 * disease, formatted date and, in parentheses, the age text ValbetiaUtils computes from that
	 * vaccine's child at that date. Example: "D : date (age)<BR>".
	 */
	private String getVaccinJsonFile() {
		List<VaccineChild> vaccinList = ValbetiaDOI.getListVaccineChildValid(
				child, true);
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		SimpleDateFormat sdf = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);

		for (VaccineChild vaccin : vaccinList) {

			build.append(new StringBuilder()
					.append(vaccin.getDisease()).append(" : ").toString());
			build.append(new StringBuilder()
					.append(sdf.format(vaccin.getDate()))
					.append(" (")
					.append(ValbetiaUtils.getTextAge(vaccin.getChild(),
							vaccin.getDate())).append(")").append("<BR>")
					.toString());

		}

		return build.toString();
	}

	/**
	 * Fetches the child's notes into the notes field. For each note it writes a title line, a date
	 * line only when a date is set, and a comment line followed by a blank line.
	 */
	private String getNoteJsonFile() {
		notes = ValbetiaDOI.getChildNotes(child);
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		SimpleDateFormat sdf = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		for (Note note : notes) {

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.export_page_development_data_title))
					.append(" : ").append(note.getTitle()).append("<BR>")
					.toString());

			if (note.getDate() != null) {
				build.append(new StringBuilder()
						.append(activity
								.getResources()
								.getString(
										R.string.export_page_development_data_date))
						.append(" : ")
						.append(sdf.format(note.getDate())).append("<BR>")
						.toString());
			}
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.export_page_development_data_comment))
					.append(" : ").append(note.getText()).append("<BR>")
					.append("<BR>").toString());

		}

		return build.toString();
	}

	/**
	 * Fetches entries for the child's cid, passing 5 as the second argument to
	 * getListDiseaseIndicated, and keeps them in diseases. Each entry gets a title line, an
	 * optional date line and a treatment line, then a blank line.
	 */
	private String getDiseaseJsonFile() {
		diseases = ValbetiaDOI.getListDiseaseIndicated(child.getCid(), 5);
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		SimpleDateFormat sdf = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		for (DiseaseSurgeryAndTraitement disease : diseases) {

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.export_page_diseasessurgeries_title))
					.append(" : ").append(disease.getName()).append("<BR>")
					.toString());
			if (disease.getDate() != null) {
				build.append(new StringBuilder()
						.append(activity
								.getResources()
								.getString(
										R.string.export_page_diseasessurgeries_date))
						.append(" : ")
						.append(sdf.format(disease.getDate()))
						.append("<BR>").toString());
			}
			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.export_page_diseasessurgeries_treatment))
					.append(" : ").append(disease.getTreatment())
					.append("<BR>").append("<BR>").toString());

		}

		return build.toString();
	}

	/**
	 * Writes every question for the child together with an answer line. The answer label is always
	 * written, so an unanswered question still appears and ends with "answerLabel : <BR><BR>".
	 */
	private String getQuestionJsonFile() {
		StringBuilder build = new StringBuilder("");
		build.append("<BR>");
		List<Question> questionList = ValbetiaDOI.getListQuestionByChild(child);
		for (Question question : questionList) {

			build.append(new StringBuilder()
					.append(activity
							.getResources()
							.getString(
									R.string.my_questions_myquestions_question))
					.append(" : ").append(question.getQuestion())
					.append("<BR>").toString());

			if (question.getAnswer() != null) {

				build.append(new StringBuilder()
						.append(activity
								.getResources()
								.getString(
										R.string.my_questions_myquestions_answer))
						.append(" : ").append(question.getAnswer())
						.append("<BR>").append("<BR>").toString());
			} else {

				build.append(new StringBuilder()
						.append(activity
								.getResources()
								.getString(
										R.string.my_questions_myquestions_answer))
						.append(" : ").append("<BR>").append("<BR>")
						.toString());
			}

		}

		return build.toString();
	}

	/**
	 * Reads the subject and body that getShareInfos stored for this click; the three-argument
	 * constructor is used, so no file is attached.
	 */
	private DialogMailToOnClickListener initMailListener() {
		DialogMailToOnClickListener shareListener = new DialogMailToOnClickListener(
				activity, sharedinfos.get("emailsubject1").toString(),
				sharedinfos.get("emailcontent1").toString());
		return shareListener;
	}

	/**
	 * An inner class that forwards its constructor arguments to MailToOnClickListener and adds no
	 * state of its own.
	 */
	private class DialogMailToOnClickListener extends MailToOnClickListener {

		public DialogMailToOnClickListener(Context context, String subject,
				String message) {
			super(context, subject, message);
		}

		/**
		 * Passes a one-element string array ahead of the subject, message and file to the
		 * five-argument super constructor.
		 */
		public DialogMailToOnClickListener(Context context, String subject,
				String message, File file) {
			super(context, new String[] { "" }, subject, message, file);
		}

		@Override
		protected void mailShare() {
			super.mailShare();

		}
	}

}
