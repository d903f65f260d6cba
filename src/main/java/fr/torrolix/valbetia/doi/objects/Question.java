package fr.torrolix.valbetia.doi.objects;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the Question object, a question about a child with its answer and
 * pictures. It is linked to Child object via a simple ForeignField reference.
 * 
 */
@DatabaseTable(tableName = "question")
public class Question implements Serializable {

	private static final long serialVersionUID = -6035217744105369847L;

	// auto generated primary key
	@DatabaseField(generatedId = true)
	private int qid;

	@DatabaseField
	private String question;

	@DatabaseField
	private String answer;

	/**
	 * True once the question is checked as done.
	 */
	@DatabaseField
	private boolean valid = false;

	@DatabaseField
	private Date date;

	@ForeignCollectionField
	private ForeignCollection<QuestionMedias> medias;

	/**
	 * A question cannot be created without a child, and foreignAutoRefresh loads that child
	 * whenever the question is queried.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Child child;

	// empty constructor is needed for oRMLite
	public Question() {
		super();
	}

	/**
	 * Copies question, answer, valid, date and child. qid stays 0, as in a fresh object, and the
	 * medias are not copied. A null source, such as the question of a picture not saved yet,
	 * gives an empty question.
	 */
	public Question(Question question) {
		super();
		if (question != null) {
			this.question = question.question;
			this.answer = question.answer;
			this.valid = question.valid;
			this.date = question.date;
			this.child = question.child;
		}
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ForeignCollection<QuestionMedias> getMedias() {
		return medias;
	}

	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}
}
