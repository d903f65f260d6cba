/*
 * Export copy of a question: id, text, answer, validity and a date stored as an export-format
 * string. The medias list starts empty and is filled only through setMedias, not by the
 * constructor.
 */
package fr.torrolix.valbetia.objects.json;

import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionJson implements Serializable {

	private static final long serialVersionUID = 317659793771703553L;

	private int qid;
	private String question;
	private String date;
	private boolean valid;
	/**
	 * Starts empty so getMedias returns a list even when no medias are attached.
	 */
	private List<QuestionMediasJson> medias = new ArrayList<QuestionMediasJson>();
	private String answer;

	/**
	 * The date goes through setDate, so it is stored formatted. Medias are not copied from the
	 * question.
	 */
	public QuestionJson(Question mQuestion) {
		setAnswer(mQuestion.getAnswer());
		setQid(mQuestion.getQid());
		setQuestion(mQuestion.getQuestion());
		setValid(mQuestion.isValid());
		setDate(mQuestion.getDate());
	}

	/**
	 * Parses the stored string back into a Date through the export date format.
	 */
	public Date getDate() {
		return ValbetiaUtils.getExportDateFormat(date);
	}

	public void setDate(Date date) {
		this.date = ValbetiaUtils.formatExportDate(date);
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public List<QuestionMediasJson> getMedias() {
		return medias;
	}

	public void setMedias(List<QuestionMediasJson> medias) {
		this.medias = medias;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
