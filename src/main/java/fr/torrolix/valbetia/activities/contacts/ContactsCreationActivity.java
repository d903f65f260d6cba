/*
 * Shows a two-field form, name and phone number, for creating or editing a personal contact, then
 * saves it through ValbetiaDOI.addContacts. When launched with extras, it loads an existing
 * contact by "CONTACTSID" into myContacts, and an imported contact by "CONTACTS IMPORT ID" only to
 * prefill the fields. The save button first validates both fields, then fills either the loaded
 * contact or a new one, stores it and finishes.
 */
package fr.torrolix.valbetia.activities.contacts;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.ContactsImport;
import fr.torrolix.valbetia.view.InfosItemView;

public class ContactsCreationActivity extends ValbetiaActivity {
	
	private ViewGroup contentlayout;
	
	private InfosItemView nameitem;
	private InfosItemView numberitem;
	
	private Button savebtn;
	
	/**
	 * Stays null unless a contact was loaded by id. Save reuses it when set and otherwise creates
	 * a new Contacts.
	 */
	private Contacts myContacts =null; 

	@Override
	protected View createSubPage() {
		
		LayoutInflater	inflater = (LayoutInflater)	getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup mainview = (ViewGroup)inflater.inflate(R.layout.page_contacts_creation,	null);
		mainview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		contentlayout = (ViewGroup)mainview.findViewById(R.id.page_contacts_creation_content);
		
		savebtn = (Button)mainview.findViewById(R.id.page_contacts_creation_save_button);
		
		nameitem = new InfosItemView(this);
		numberitem = new InfosItemView(this);
		
		nameitem.setBackgroundResource(R.drawable.bgd_list);
		nameitem.setCenterText(R.string.personnal_contact_add_newcontacts_name);
		nameitem.ShowFirstEdit();
		
		numberitem.setBackgroundResource(R.drawable.bgd_list);
		numberitem.setCenterText(R.string.personnal_contact_add_newcontacts_number);
		numberitem.getFirstEdit().setInputType(InputType.TYPE_CLASS_PHONE);
		
		contentlayout.addView(nameitem);
		contentlayout.addView(numberitem);
		
		// Launched from the add row, there are no extras, so the form starts empty and a new
		// contact is created.
		if(getIntent().getExtras() != null){
			
			// Bundle.getInt returns 0 when the key is absent, so this lookup still runs with id 0
			// when only the import id was passed.
			Contacts contactsGot = ValbetiaDOI.getContacts(getIntent().getExtras().getInt("CONTACTSID"));
			if(contactsGot != null){
				myContacts = contactsGot;
				
				nameitem.getFirstEdit().setText(contactsGot.getName());
				numberitem.getFirstEdit().setText(contactsGot.getNumber());
			}
			
			// An imported contact fills the form; saving keeps it as a new personal contact.
			ContactsImport contactsImport = ValbetiaApplication.dbhelper.getContactsImportDao().queryForId(getIntent().getExtras().getInt("CONTACTS IMPORT ID"));
			// This lookup runs after the CONTACTSID one, so when both are found, the imported
			// values overwrite the fields while myContacts still refers to the loaded contact.
			// Save then writes those values into that contact.
			if(contactsImport != null){
				nameitem.getFirstEdit().setText(contactsImport.getName());
				numberitem.getFirstEdit().setText(contactsImport.getPhone_number());
			}
		}

		savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When validation fails, nothing is saved and the screen stays open behind the
				// alert.
				if(checkProperTextEntered()){
					
					if(myContacts == null){
						myContacts = new Contacts();
					}
				
					myContacts.setName(nameitem.getFirstEdit().getText().toString());
					myContacts.setNumber(numberitem.getFirstEdit().getText().toString());
					
					//Save my data now
					ValbetiaDOI.addContacts(myContacts);
					// Finishing right after the save returns to the calling screen.
					ContactsCreationActivity.this.finish();
				}
				
			}
		});
		
		
		return mainview;
	}
	
	/**
	 * Both fields are checked without short-circuiting, so every empty field's label turns red at
	 * once. A filled field is reset to the default colour, which clears red left from an earlier
	 * attempt. The alert is built and laid out only when at least one field failed.
	 */
	private boolean checkProperTextEntered()
	{
		boolean isNotNull = true;
		
		if(ValbetiaUtils.isEditTextNull(nameitem)){
			nameitem.getCentertext().setTextColor(Color.RED);
			isNotNull = false;
		}else{
			nameitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
		}
		
		if(ValbetiaUtils.isEditTextNull(numberitem)){
			numberitem.getCentertext().setTextColor(Color.RED);
			isNotNull = false;
		}else{
			numberitem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
		}

		if(!isNotNull){
			GenericDialog alert = new AlertDialog(this,getPopupMissingDataText());
			alert.configureLayout();
		}
		
		return isNotNull;
	}

	@Override
	protected void configure()
	{
		header.showHomebutton();
			
	}
}
