package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Note;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Export form of a Note. The medias list is not filled by the constructor and stays empty until
 * set.
 */
public class NoteJson implements Serializable {

	private static final long serialVersionUID = -3326851209784620583L;

	private int nid;
	private String title;
	/**
	 * Held as an export-format string. setDate formats it and getDate parses it back.
	 */
	private String date;
	private String text;
	private List<NoteMediasJson> noteMediasList = new ArrayList<NoteMediasJson>();

	/**
	 * Copies only the scalar fields of the note. Media entries have to be added separately
	 * through setNoteMediasList.
	 */
	public NoteJson(Note mNote) {
		setNid(mNote.getNid());
		setTitle(mNote.getTitle());
		setDate(mNote.getDate());
		setText(mNote.getText());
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
		return ValbetiaUtils.getExportDateFormat(date);
	}

	public void setDate(Date date) {
		this.date = ValbetiaUtils.formatExportDate(date);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<NoteMediasJson> getNoteMediasList() {
		return noteMediasList;
	}

	public void setNoteMediasList(List<NoteMediasJson> noteMediasList) {
		this.noteMediasList = noteMediasList;
	}

}
