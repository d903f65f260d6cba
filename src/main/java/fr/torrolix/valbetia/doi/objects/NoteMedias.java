package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This is the NoteMedias object, a picture linked to a Note object via a
 * simple ForeignField reference.
 * 
 */
@DatabaseTable(tableName = "notemedias")
public class NoteMedias implements Serializable {

	private static final long serialVersionUID = -1292966976492677581L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int nmid;

	@DatabaseField
	private String path;

	/**
	 * A media row cannot be created without its note; the note is loaded with it on query.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Note note;

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	public int getNmid() {
		return nmid;
	}

	public void setNmid(int nmid) {
		this.nmid = nmid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	// replaces the 4 character extension with "_hd.png"
	public String getHDPath() {
		// Path must be non-null with at least 4 characters, or substring throws. For example,
		// "img/a.jpg" gives "img/a_hd.png".
		return path.substring(0, path.length()-4)+"_hd.png";
	}
	
	
}
