/*
 * Shows two switchable lists of contacts: rows built from ValbetiaDOI.getImportedContacts under
 * the first tab, and personal contacts from ValbetiaDOI.getListContacts under the second, headed
 * by an "add" row. createSubPage inflates the layout, selects the first tab and makes its content
 * visible, then wires the tab listeners and a send-mail button. Each refresh goes through
 * refreshLayout, which reads the visibility of the two content layouts to decide which list to
 * rebuild. Rows are InfosItemView instances whose buttons hand the contact to edit, delete or call
 * listeners, and tapping a phone number places a call.
 */
package fr.torrolix.valbetia.activities.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.ContactsImport;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.listener.OnSendMailListener.ObjectType;
import fr.torrolix.valbetia.listener.OnTabSwicthListener;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends ValbetiaActivity
{
	/**
	 * Tab headers paired by configureTabs: the first with contactContentLayout, the second with
	 * personnalContentLayout.
	 */
	private RobotoTextView firsttab;
	private RobotoTextView secondtab;
	
	/**
	 * Only the visible one of these two layouts is rebuilt by refreshLayout, so their visibility
	 * is the page's record of the active tab.
	 */
	private ViewGroup contactContentLayout;
	private ViewGroup personnalContentLayout;
	
	private ImageButton sendEmailBtn;
	private TextView sendBtnText;
	private TextView title;
	
	@Override
	protected View createSubPage()
	{
		LayoutInflater	inflater = (LayoutInflater)	getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup mainview = (ViewGroup)inflater.inflate(R.layout.page_contact,	null);
		mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		
		contactContentLayout = (ViewGroup)mainview.findViewById(R.id.page_contact_content_contacts);
		personnalContentLayout= (ViewGroup)mainview.findViewById(R.id.page_contact_content_personnal);
		
		title = (TextView)mainview.findViewById(R.id.page_contact_title);
		
		firsttab= (RobotoTextView)mainview.findViewById(R.id.page_contact_firsttab);
		secondtab = (RobotoTextView)mainview.findViewById(R.id.page_contact_secondtab);
		
		sendEmailBtn = (ImageButton)mainview.findViewById(R.id.page_contact_firstbtn);
		sendBtnText = (TextView)mainview.findViewById(R.id.page_contact_firstbtn_txt);
		
		title.setText(R.string.contacts_contacts_title);
		sendEmailBtn.setImageResource(R.drawable.picto_bt_action_big_email);
		
		// One CONTACT-type listener is shared by the icon and its caption, so a tap on either has
		// the same effect.
		OnSendMailListener sendMailListener = new OnSendMailListener(this,ObjectType.CONTACT,null);
		sendEmailBtn.setOnClickListener(sendMailListener);
		sendBtnText.setOnClickListener(sendMailListener);
		
		// Initial state: the first tab is selected and the imported-contacts layout is visible, so
		// the first refreshLayout fills that list.
		firsttab.setSelected(true);
		contactContentLayout.setVisibility(View.VISIBLE);
		
		configureTabs();
		
		List<Contacts> contactsList = new ArrayList<Contacts>(ValbetiaDOI.getListContacts());
		contactsList.size();
		
		ValbetiaApplication.getApplicationInstance().trackPageView("/contacts");
		
		return mainview;
	}
	
	/**
	 * The first tab starts bold and the second normal, matching the initial selection. Tabs and
	 * layouts are added in the same order, so index 0 pairs with 0 and 1 with 1. Each listener
	 * receives both full lists plus the tab and layout it activates.
	 */
	private void configureTabs()
	{
		firsttab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		
		secondtab.setTypeface(ValbetiaApplication.getRobotoFont(),Typeface.NORMAL);
		
		List<TextView> tabList = new ArrayList<TextView>();
		List<ViewGroup> contentList = new ArrayList<ViewGroup>();
		
		tabList.add(firsttab);
		tabList.add(secondtab);
		
		contentList.add(contactContentLayout);
		contentList.add(personnalContentLayout);
		
		firsttab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, firsttab, contactContentLayout));
		secondtab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, secondtab, personnalContentLayout));
	}

	/**
	 * Runs the base refresh, then rebuilds whichever list is currently visible.
	 */
	@Override
	protected void requestRefresh() {
		
		super.requestRefresh();
		refreshLayout();
	}

	
	@Override
	public void refreshLayout() {
		super.refreshLayout();

		// If neither layout is visible, nothing is rebuilt.
		if(contactContentLayout.getVisibility() == View.VISIBLE){
			configureContactContent();
		}else if(personnalContentLayout.getVisibility() == View.VISIBLE){
			configurePersonnalContent();
		}
		
	}
	
	private void configureContactContent()
	{
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		contactContentLayout.removeAllViews();
		List<ContactsImport> contactsImportList = ValbetiaDOI.getImportedContacts();

		// Sorts the returned list in place by the natural ordering of ContactsImport.
		Collections.sort(contactsImportList);

		for(ContactsImport ci : contactsImportList){	
			InfosItemView contactItem = initialContactItem(ci);
			contactContentLayout.addView(contactItem);
		}
		
	}

	private void configurePersonnalContent()
	{
		// The add row goes in first so it stays at the top, even when the early return below
		// leaves it as the only row.
		personnalContentLayout.removeAllViews();
		addAdditionItem();
		List<Contacts> contactsList = new ArrayList<Contacts>(ValbetiaDOI.getListContacts());
		
		
		if(contactsList == null || contactsList.size() == 0){
			return ;
		}
		for(Contacts ct : contactsList){	
			InfosItemView itemvw = initialContactItem(ct);
			// Personal rows also use their second button for deletion. RemoveItemOnClickListener
			// receives the layout, the row and the contact, so it has what it needs to drop this
			// view and its data.
			itemvw.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
			itemvw.getRightSecondBtn().setOnClickListener(
					new RemoveItemOnClickListener(this, personnalContentLayout,itemvw).addContacts(ct));

			personnalContentLayout.addView(itemvw);
		}				
		
	}
	
	
	
	private InfosItemView initialContactImportItem(ContactsImport ci)
	{
		InfosItemView contactItem = new InfosItemView(this);
		contactItem.setTitleText(ci.getName());
		
		if(ci.getPhone_number() != null && ci.getPhone_number().length() > 0){	
			contactItem.setCenterText(ci.getPhone_number());
			contactItem.getCentertext().setOnClickListener(new OnPhoneNumberClickListener(ci));
		}
		
		contactItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
		contactItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(this,null).addContacts(ci));
		return contactItem;
		
	}
	
	/**
	 * Imported-contact row: the name becomes the title. The phone number becomes a tappable
	 * subtitle only when it is non-null and non-empty, so a contact without a number shows no call
	 * target. The edit button carries the contact.
	 */
	private InfosItemView initialContactItem(ContactsImport condtacts)
	{
		InfosItemView contactItem = new InfosItemView(this);
		contactItem.setTitleText(condtacts.getName());
		
		if(condtacts.getPhone_number() != null && condtacts.getPhone_number().length() > 0){	
			contactItem.setSubTitleText(condtacts.getPhone_number());
			contactItem.getSubTitleText().setOnClickListener(new OnPhoneNumberClickListener(condtacts));
		}
		
		contactItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
		contactItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(this,null).addContacts(condtacts));
		return contactItem;
		
	}
	
	/**
	 * Same row shape for a personal contact, reading getNumber instead of getPhone_number.
	 */
	private InfosItemView initialContactItem(Contacts condtacts)
	{
		InfosItemView contactItem = new InfosItemView(this);
		contactItem.setTitleText(condtacts.getName());
		
		if(condtacts.getNumber() != null && condtacts.getNumber().length() > 0){	
			contactItem.setSubTitleText(condtacts.getNumber());
			contactItem.getSubTitleText().setOnClickListener(new OnPhoneNumberClickListener(condtacts));
		}
		
		contactItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
		contactItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(this,null).addContacts(condtacts));
		return contactItem;
		
	}
	

	/**
	 * Tapping the whole row starts ContactsCreationActivity with no extras and request code 1.
	 * With no extras, that activity opens with an empty form.
	 */
	private void addAdditionItem()
	{
		InfosItemView additem = new InfosItemView(this);
		additem.setTitleText(R.string.personnal_contact_contacts_addcontact);
			
		additem.getCenterLeftButton().setImageResource(R.drawable.picto_bt_action_small_add);
		
		additem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ContactsActivity.this, ContactsCreationActivity.class);
				startActivityForResult(intent, 1);
				
			}
		});

		personnalContentLayout.addView(additem);
		
	}

	/**
	 * The only header setup is the home button.
	 */
	@Override
	protected void configure()
	{
		header.showHomebutton();
	}

	/**
	 * mode records which constructor ran, and with it the one contact field that onClick reads.
	 * The other field stays null.
	 */
	private class OnPhoneNumberClickListener implements View.OnClickListener
	{
		private boolean mode;//true,Contacts; false, ContactsImport
		private Contacts mContact;
		private ContactsImport mContactImport;
		
		public OnPhoneNumberClickListener(Contacts con) {

			mode = true;
			mContact = con;
		}
		
		public OnPhoneNumberClickListener(ContactsImport cImport) {

			mode = false;
			mContactImport = cImport;
		}

		@Override
		public void onClick(View v) {
			
			// ACTION_CALL places the call directly rather than opening the dialer, and Android
			// requires the CALL_PHONE permission for it. For example, the number "123" becomes the
			// URI "tel:123".
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+(mode ? mContact.getNumber():mContactImport.getPhone_number())));
			startActivity(callIntent);
		}
		
	}
}
