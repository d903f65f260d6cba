package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the Note object, this object is linked to Child object via a simple
 * ForeignField reference.
 * 
 */
@DatabaseTable(tableName = "note")
public class Note implements Serializable, Comparable<Note> {

	private static final long serialVersionUID = 8158386994287959450L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int nid;

	@DatabaseField
	private String title;

	@DatabaseField
	private Date date;

	@DatabaseField
	private String text;

	@ForeignCollectionField
	private ForeignCollection<NoteMedias> pictures;

	/**
	 * A note cannot be created without a child, and foreignAutoRefresh loads that child whenever
	 * the note is queried.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Child child;

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ForeignCollection<NoteMedias> getPictures() {
		return pictures;
	}

	public void setPictures(ForeignCollection<NoteMedias> pictures) {
		this.pictures = pictures;
	}

	/**
	 * A note with a null date sorts first. When both dates are null or equal, the lower nid sorts
	 * first, and equal nids give 0.
	 */
	@Override
	public int compareTo(Note another) {
		int rvalue = 1;
		if (getDate() == null) {
			if (another.getDate() == null)
				rvalue = nid < another.nid ? -1 : (nid == another.nid ? 0 : 1);
			else
				rvalue = -1;
		} else {
			if (another.getDate() == null)
				rvalue = 1;
			else {
				rvalue = date.compareTo(another.getDate());
				if (rvalue == 0) {
					if (nid < another.nid)
						rvalue = -1;
					else if (nid == another.nid)
						rvalue = 0;
					else
						rvalue = 1;
				}
			}
		}
		return rvalue;
	}
}
