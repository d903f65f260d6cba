/*
 * Export copy of a note media entry: its id and the file name taken from its stored path. A
 * second, HD file name is derived from that name.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.doi.objects.NoteMedias;

import java.io.Serializable;

public class NoteMediasJson implements Serializable {

	private static final long serialVersionUID = 6529251903100647619L;

	private int nmid;
	private String path;

	public NoteMediasJson(NoteMedias mNoteMedias) {
		this.setNmid(mNoteMedias.getNmid());
		// Strips directories: "/x/y/img.png" becomes "img.png". A null or empty path leaves path
		// null.
		if (mNoteMedias.getPath() != null && mNoteMedias.getPath().length()>0) {
			setPath(mNoteMedias.getPath().substring(mNoteMedias.getPath().lastIndexOf("/")+1));
		}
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

	public String getHDPath() {
		// Drops the last four characters and appends "_hd.png": "img.jpg" gives "img_hd.png".
		return path.substring(0, path.length() - 4) + "_hd.png";
	}




}
