/*
 * Stores a contact's name and phone number in the "contacts" table under a generated conid, with
 * an extra version value that only lives on the object.
 */
package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "contacts")
public class Contacts implements Serializable {

	private static final long serialVersionUID = 9045621713590019979L;

	@DatabaseField(generatedId = true)
	private int conid;

	@DatabaseField
	private String name;
	
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@DatabaseField
	private String number;

	public Contacts() {

	}

	/**
	 * Sets only the number; name and version stay null until set.
	 */
	public Contacts(String cleanPhoneNumber) {
		number = cleanPhoneNumber;
	}

	public int getConid() {
		return conid;
	}

	public void setConid(int conid) {
		this.conid = conid;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString(){
		// No separator is added: conid 3, number "0612" and name "Ann" give "30612Ann", and a null
		// name appends "null".
		return conid+number+name;
	}
}
