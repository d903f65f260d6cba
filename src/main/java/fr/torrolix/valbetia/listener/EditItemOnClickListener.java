/*
 * Click handler that opens the matching creation or confirmation activity to edit one record of a
 * child. It is built with the calling activity and the child, then given a single record through
 * one of the add methods. onClick checks the records in a fixed order and starts an activity for
 * the first non-null one. It passes ids as intent extras and request code 1, so the caller gets
 * the result back through onActivityResult.
 */
package fr.torrolix.valbetia.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fr.torrolix.valbetia.activities.contacts.ContactsCreationActivity;
import fr.torrolix.valbetia.activities.development.DevelopmentCreationActivity;
import fr.torrolix.valbetia.activities.medical.MedicalCreationActivity;
import fr.torrolix.valbetia.activities.mesure.MesureCreationActivity;
import fr.torrolix.valbetia.activities.question.QuestionCreationActivity;
import fr.torrolix.valbetia.activities.vaccination.VaccinationConfirmActivity;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.ContactsImport;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

public class EditItemOnClickListener implements View.OnClickListener {

	private Activity contextActivity;
	private Child child;
	private Question question;
	private Note note;
	private VaccineChild vaccineChild;
	private Contacts contacts;
	private WeightAndHeight weightAndHeight;
	private DiseaseSurgeryAndTraitement disease;
	private ContactsImport contactsImport;
	

	public EditItemOnClickListener(Activity contextActivity, Child child) {
		this.contextActivity = contextActivity;
		this.child = child;
	}

	public EditItemOnClickListener addVaccineChild(VaccineChild vaccineChild) {
		this.vaccineChild = vaccineChild;
		return this;
	}

	public EditItemOnClickListener addQuestion(Question question) {
		this.question = question;
		return this;
	}

	public EditItemOnClickListener addNote(Note note) {
		this.note = note;
		return this;
	}

	public EditItemOnClickListener addWeightAndHeight(WeightAndHeight weightAndHeight) {
		this.weightAndHeight = weightAndHeight;
		return this;
	}
	
	/**
	 * Returns View.OnClickListener rather than this type, so no further add call can be chained
	 * after it; both addContacts overloads do the same.
	 */
	public View.OnClickListener addDisease(DiseaseSurgeryAndTraitement disease) {
		this.disease = disease;
		return this;
	}
	
	public View.OnClickListener addContacts(Contacts contacts) {
		this.contacts = contacts;
		return this;
	}
	/**
	 * The overload is chosen by the argument's static type; a bare null argument would not compile
	 * because both overloads match it.
	 */
	public View.OnClickListener addContacts(ContactsImport ci) {
		this.contactsImport = ci;
		return this;
	}
	
	@Override
	public void onClick(View v) {
		// If several records were added, only the first in this order is used: question, note,
		// measurement, disease, contacts, imported contacts, vaccine.
		if (question != null) {
			Intent intent = new Intent(contextActivity, QuestionCreationActivity.class);
			intent.putExtra("CHILDID", child.getCid());
			intent.putExtra("QUESTIONID", question.getQid());
			contextActivity.startActivityForResult(intent, 1);
			
		} else if (note != null) {
			Intent intent = new Intent(contextActivity, DevelopmentCreationActivity.class);
			intent.putExtra("CHILDID", child.getCid());
			intent.putExtra("NOTEID", note.getNid());
			contextActivity.startActivityForResult(intent, 1);
			
		} else if (weightAndHeight != null) {
			Intent intent = new Intent(contextActivity, MesureCreationActivity.class);
			intent.putExtra("CHILDID", child.getCid());
			intent.putExtra("WEIGHTHEIGHTID", weightAndHeight.getWhid());
			contextActivity.startActivityForResult(intent, 1);
			
		} else if (disease != null) {
			Intent intent = new Intent(contextActivity, MedicalCreationActivity.class);
			intent.putExtra("CHILDID", child.getCid());
			intent.putExtra("DISEASE", disease.getDtid());
			contextActivity.startActivityForResult(intent, 1);
			
		} else if(contacts != null){
			// The two contact branches send no child id and never read child, so they also work
			// when the listener was built with a null child.
			Intent intent = new Intent(contextActivity, ContactsCreationActivity.class);
			intent.putExtra("CONTACTSID", contacts.getConid());
			contextActivity.startActivityForResult(intent, 1);
		} else if(contactsImport != null){
			Intent intent = new Intent(contextActivity, ContactsCreationActivity.class);
			intent.putExtra("CONTACTS IMPORT ID", contactsImport.getId_contact());
			contextActivity.startActivityForResult(intent, 1);
		} else if (vaccineChild != null) {
			Intent intent = new Intent(contextActivity, VaccinationConfirmActivity.class);
			// The key starts with a tab character; the receiving activity has to read this exact
			// string.
			intent.putExtra("\tVACCINEID", vaccineChild.getPk());
			intent.putExtra("CHILDID", child.getCid());
			// OnCheckListener opens the same activity without this extra.
			intent.putExtra("COMFIRM_MODE", true);
			contextActivity.startActivityForResult(intent, 1);
		}
		
	}
}
