/*
 * Deletes a displayed item after the user confirms it. A click opens a confirmation dialog, and
 * this same object is passed as the dialog's button handler, so buttonClickHandler does the actual
 * removal. Optional links are attached after construction through chained add* calls. Each link
 * stays null unless set, and the removal step acts only on the links that are present: it drops
 * views from the parent, an entry from the caller's list, and records through the DOI class's
 * static remove methods.
 */
package fr.torrolix.valbetia.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.ButtonClickHandler;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Contacts;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.List;

/**
 * Listener for removing item.
 * 
 * 
 */
public class RemoveItemOnClickListener implements View.OnClickListener,
		ButtonClickHandler {
	private ViewGroup parent;
	private View view;
	private List<InfosItemView> infoItemsList;
	private Question currentQuestion;
	private InfosItemView answerItem;
	private Activity activity;
	private WeightAndHeight weightAndHeight;
	private Contacts contacts;
	private Note note;

	/**
	 * 
	 * Constructor.
	 * 
	 * @param activity
	 * @param parent
	 *            the viewgroup containing the view.
	 * @param view
	 *            the view to remove.
	 */
	public RemoveItemOnClickListener(Activity activity, ViewGroup parent,
			View view) {
		super();
		this.parent = parent;
		this.view = view;
		this.activity = activity;
	}

	/**
	 * 
	 * Adds the list of item's linked to the parent view.
	 * 
	 * @param list
	 *            the current list of infosItemsView.
	 * @return the object's instance.
	 */
	public RemoveItemOnClickListener addInfoItems(List<InfosItemView> list) {
		// The list is kept by reference, so a later removal changes the caller's own list.
		infoItemsList = list;
		return this;
	}

	/**
	 * The answer view is removed from the parent together with the item, but only when a question
	 * is set.
	 */
	public RemoveItemOnClickListener addQuestion(Question question,
			InfosItemView answerItem) {
		currentQuestion = question;
		this.answerItem = answerItem;
		return this;
	}

	public RemoveItemOnClickListener addWeightAndHeight(WeightAndHeight wh) {
		weightAndHeight = wh;
		return this;
	}

	public RemoveItemOnClickListener addContacts(Contacts c) {
		contacts = c;
		return this;
	}

	public RemoveItemOnClickListener addNote(Note n) {
		note = n;
		return this;
	}

	@Override
	public void onClick(View v) {
		// With no parent or view, the click does nothing and no dialog is created.
		if (parent != null && view != null) {
			String text = activity.getResources().getString(
					R.string.confirm_delete_popup_text);
			String confirmText = activity
					.getResources()
					.getString(
							R.string.confirm_vaccine_nodate_vaccineconfirmation_title);
			String cancelText = activity.getResources().getString(
					R.string.exit_popup_cancel_button);
			AlertDialog dialog = new AlertDialog(activity, 1, text);
			// Passing this makes buttonClickHandler the callback the dialog invokes, tying the
			// removal to the user's choice.
			dialog.setConfirmButtonHandler(confirmText, cancelText, this);
			dialog.configureLayout();
		}
	}

	@Override
	public void buttonClickHandler() {
		// The view leaves the layout first, then the linked data is cleared. Each later block is
		// independent, so several records can be deleted in one confirmation.
		parent.removeView(view);

		if (infoItemsList != null) {
			// Removal from the list goes by equals on the view, so nothing happens if the view is
			// not in the list.
			infoItemsList.remove(view);
		}

		if (currentQuestion != null) {
			// The question is deleted by its id, and its separate answer view is taken off the
			// same parent.
			ValbetiaDOI.removeQuestion(currentQuestion.getQid());
			parent.removeView(answerItem);
		}

		if (weightAndHeight != null) {
			ValbetiaDOI.removeWeightAndHeight(weightAndHeight.getWhid());
		}

		if (note != null) {
			ValbetiaDOI.removeNote(note.getNid());
		}

		if (contacts != null) {
			ValbetiaDOI.removeContacts(contacts.getConid());
		}
	}
}
