/*
 * Export copy of a question media entry: its id and the file name cut from its stored path. An HD
 * file name is derived from that name.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.doi.objects.QuestionMedias;

import java.io.Serializable;

public class QuestionMediasJson implements Serializable {

	private static final long serialVersionUID = 1433254322017318098L;

	private int qmid;
	private String path;


	public QuestionMediasJson(QuestionMedias questionMedias) {
		setQmid(questionMedias.getQmid());
		// Keeps only the part after the last "/": "/p/q/shot.png" gives "shot.png". A null or
		// empty path leaves path null.
		if (questionMedias.getPath() != null && questionMedias.getPath().length()>0) {
			setPath(questionMedias.getPath().substring(questionMedias.getPath().lastIndexOf("/")+1));
		}
	}

	public int getQmid() {
		return qmid;
	}

	public void setQmid(int qmid) {
		this.qmid = qmid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHDPath() {
		// Replaces the last four characters with "_hd.png": "shot.png" gives "shot_hd.png".
		return path.substring(0, path.length() - 4) + "_hd.png";
	}


}
