/*
 * Creates click listeners that open an InputDialog for a question: one starts empty, the other is
 * filled with the current answer. Both share QuestionButtonClickHandler. On OK, that handler saves
 * non-empty input as the question's answer through ValbetiaDOI.addQuestion and refreshes the
 * activity, and it closes the dialog in every case.
 */
package fr.torrolix.valbetia.listener;

import android.view.View;
import android.view.View.OnClickListener;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.dialog.ButtonClickHandler;
import fr.torrolix.valbetia.dialog.InputDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Question;

public class QuestionListeners {
	
	/**
	 * Only the static factory methods are meant to be used, so instances are not created.
	 */
	private QuestionListeners() {
		// hidden constructor
	}

	public static OnClickListener getOnClickAnswerListener(
			GenericActivity activity, Question question) {
		return new OnClickAnswerListener(activity, question);
	}

	public static OnClickListener getOnClickEditAnswerListener(
			GenericActivity activity, Question question) {
		return new OnClickEditAnswerListener(activity, question);
	}

	private static class OnClickAnswerListener implements OnClickListener {

		private Question question;

		private GenericActivity activity;

		public OnClickAnswerListener(GenericActivity activity, Question question) {
			this.question = question;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			// A new dialog is built on each click; configureLayout is called last, after the
			// question, title and OK handler are set.
			InputDialog dialog = new InputDialog(activity);

			dialog.setQuestion(question);
			dialog.setTitle(R.string.my_questions_myquestions_answer);
			String buttonText = activity.getResources().getString(
					R.string.ios_ok_button);
			dialog.setOkButtonHandler(buttonText,
					new QuestionButtonClickHandler(activity, dialog));
			dialog.configureLayout();
		}

	}

	private static class OnClickEditAnswerListener implements OnClickListener {

		private Question question;

		private GenericActivity activity;

		public OnClickEditAnswerListener(GenericActivity activity,
				Question question) {
			this.question = question;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			InputDialog dialog = new InputDialog(activity);

			dialog.setQuestion(question);
			// This is the only difference from OnClickAnswerListener: the input starts with the
			// existing answer.
			dialog.setDefautEditText(question.getAnswer());
			dialog.setTitle(R.string.my_questions_myquestions_answer);
			String buttonText = activity.getResources().getString(
					R.string.ios_ok_button);
			dialog.setOkButtonHandler(buttonText,
					new QuestionButtonClickHandler(activity, dialog));
			dialog.configureLayout();
		}

	}

	/**
	 * Shared by both listeners; it reads the question back from the dialog rather than keeping its
	 * own reference.
	 */
	private static class QuestionButtonClickHandler implements ButtonClickHandler {

		private GenericActivity activity;

		private InputDialog dialog;

		public QuestionButtonClickHandler(GenericActivity activity,
				InputDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void buttonClickHandler() {

			Question answeringQuestion = dialog.getQuestion();
			if (answeringQuestion != null) {
				// Empty input leaves the stored answer unchanged and saves nothing, so an existing
				// answer cannot be cleared this way.
				if (dialog.getInputText().length() > 0) {
					answeringQuestion.setAnswer(dialog.getInputText());
					ValbetiaDOI.addQuestion(answeringQuestion, null, null);
					activity.refreshLayout();
				}
			}
			// Runs whether or not anything was saved, including when the dialog holds no question.
			dialog.cancel();
		}

	}

}
