/*
 * A GenericDialog with one editable row for free text, plus a Question slot callers can attach and
 * read back.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;

import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.view.InfosItemView;

public class InputDialog extends GenericDialog {

    private Question question = null;
    private InfosItemView editView;

    public InputDialog(Activity context) {
	super(context);
	editView = new InfosItemView(context);
	// At least three lines tall, before any text is set.
	editView.getFirstEdit().setMinLines(3);
	addNewItemView(editView);
    }

    public void setDefautEditText(String defautText) {
	editView.getFirstEdit().setText(defautText);
    }

    public String getInputText() {
	return editView.getFirstEdit().getText().toString();
    }

    public void setQuestion(Question question) {
	// Only stored here; nothing in this class reads it.
	this.question = question;
    }

    public Question getQuestion() {
	return question;
    }

}
