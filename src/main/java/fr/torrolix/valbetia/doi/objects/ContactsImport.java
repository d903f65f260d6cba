package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An imported emergency contact of a country, written by updateDB2. idx gives
 * its place in the list.
 * 
 */
@DatabaseTable(tableName = "contactsimport")
public class ContactsImport implements Serializable, Comparable<ContactsImport> {

	private static final long serialVersionUID = 5361824307719125906L;

	@DatabaseField(id = true)
	private int id_contact;

	@DatabaseField
	private int id_country;

	@DatabaseField
	private String name;

	/**
	 * Text, so spaces and leading zeros are kept.
	 */
	@DatabaseField
	private String phone_number;

	@DatabaseField
	private int idx;

	// empty constructor is needed for oRMLite
	public ContactsImport() {
		super();
	}

	public int getId_contact() {
		return id_contact;
	}

	public String getName() {
		return name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	/**
	 * Orders contacts by idx, lowest first.
	 */
	@Override
	public int compareTo(ContactsImport another) {
		return idx - another.idx;
	}
}
