package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This is the QuestionMedias object, a picture linked to a Question object via
 * a simple ForeignField reference.
 * 
 */
@DatabaseTable(tableName = "questionmedias")
public class QuestionMedias implements Serializable {

	private static final long serialVersionUID = -2352789774420959952L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int qmid;

	@DatabaseField
	private String path;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Question question;

	public QuestionMedias() {
		super();
	}

	/**
	 * Copies path and passes the source's question through new Question(...). qmid is not copied
	 * and stays 0, as in a fresh object.
	 */
	public QuestionMedias(QuestionMedias qm) {
		super();
		this.question = new Question(qm.getQuestion());
		this.path = qm.getPath();
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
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

	// replaces the 4 character extension with "_hd.png"
	public String getHDPath() {
		// Path must be non-null with at least 4 characters, or substring throws. For example,
		// "q/12.png" gives "q/12_hd.png".
		return path.substring(0, path.length() - 4) + "_hd.png";
	}
}
