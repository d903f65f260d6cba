/*
 * Copies a Question's owning child id, its qid, its text, answer and validity into plain fields
 * for mail export. The question must have a child, because its cid is read first.
 */
package fr.torrolix.valbetia.objects.json.mail;

import fr.torrolix.valbetia.doi.objects.Question;

public final class QuestionMailJson {

    private int cid;

    private int qid;

    private String question;

    private String answer;

    private boolean valid;

    public QuestionMailJson(Question question) {
        cid = question.getChild().getCid();
        qid = question.getQid();
        this.question = question.getQuestion();
        answer = question.getAnswer();
        valid = question.isValid();
    }

}
