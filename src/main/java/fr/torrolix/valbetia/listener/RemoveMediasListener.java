/*
 * Removes one picture from a row of picture slots. A click first clears the media record, from the
 * database, from an in-memory list or both, depending on the mode bits. It then shifts the later
 * pictures back over the freed slot and asks the activity to refresh its layout. Question medias
 * and note medias are attached with chained add* calls; when both are set, question medias win in
 * each branch.
 */
package fr.torrolix.valbetia.listener;

import android.view.View;

import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;

import java.util.List;

/**
 * 
 * Listener for removing pictures on view.
 * 
 * 
 */
public class RemoveMediasListener implements View.OnClickListener {

	private List<QuestionMedias> questionMediasList = null;
	private QuestionMedias questionMedias = null;
	private NoteMedias noteMedias = null;
	private List<NoteMedias> noteMediaList = null;
	private InfosItemView contentItem;
	private List<MediaPictoView> mediasPictoList;
	private MediaPictoView imaveView;
	private ValbetiaActivity activity;

	/**
	 * Bit flags: 1 (UPDATE_DATA_BASE) and 2 (NORMAL) can be combined as 3 to do both kinds of
	 * removal.
	 */
	private int mode;

	/**
	 * This mode removes the media from the database.
	 */
	public static final int UPDATE_DATA_BASE = 1;

	/**
	 * This mode removes the media from the in-memory lists.
	 */
	public static final int NORMAL = 2;

	public RemoveMediasListener(ValbetiaActivity activity, int mode,
			InfosItemView contentItem, List<fr.torrolix.valbetia.view.MediaPictoView> mediasPictoList,
			MediaPictoView imaveView) {
		this.activity = activity;
		this.mode = mode;
		this.contentItem = contentItem;
		this.mediasPictoList = mediasPictoList;
		this.imaveView = imaveView;
	}

	public RemoveMediasListener addQuestionMedias(
			QuestionMedias questionMedias) {
		this.questionMedias = questionMedias;
		return this;
	}

	public RemoveMediasListener addQuestionMediasList(
			List<QuestionMedias> questionMediasList) {
		this.questionMediasList = questionMediasList;
		return this;
	}

	public RemoveMediasListener addNoteMedias(
			NoteMedias noteMedias) {
		this.noteMedias = noteMedias;
		return this;
	}

	public RemoveMediasListener addNoteMediasList(
			List<NoteMedias> noteMediaList) {
		this.noteMediaList = noteMediaList;
		return this;
	}

	@Override
	public void onClick(View v) {

		// Data is cleared before the slots are redrawn, so the refresh sees the updated state.
		cleanData();
		hideImage();
		activity.refreshLayout();

	}

	private void cleanData() {
		// With mode 3 both blocks run. The database branch needs only the media object, while the
		// list branch also needs its list.
		if ((mode & UPDATE_DATA_BASE) == UPDATE_DATA_BASE) {
			if (questionMedias != null) {
				ValbetiaDOI.removeQuestionMedias(questionMedias.getQmid());
			} else if (noteMedias != null) {
				ValbetiaDOI.removeNoteMedias(noteMedias.getNmid());
			}
		}

		if ((mode & NORMAL) == NORMAL) {
			if (questionMediasList != null && questionMedias != null) {
				questionMediasList.remove(questionMedias);
			} else if (noteMediaList != null && noteMedias != null) {
				noteMediaList.remove(noteMedias);
			}
		}
	}

	private void hideImage() {
		// A slot has been freed, so the add button is shown again.
		if (contentItem.getMediaAddimg().getVisibility() != View.VISIBLE) {
			contentItem.getMediaAddimg().setVisibility(View.VISIBLE);
		}

		// Shift the following pictures one slot back over the removed one
		int index = mediasPictoList.indexOf(imaveView);
		// Example with four slots, 0 to 2 visible, removing slot 1: slot 1 takes slot 2's
		// drawable, slot 3 is not visible so slot 2 becomes INVISIBLE and the loop stops. The last
		// slot is then set GONE.
		for (int i = index; i < mediasPictoList.size() - 1; i++) {
			if (mediasPictoList.get(i + 1).getVisibility() == View.VISIBLE) {
				mediasPictoList.get(i).setImageDrawable(
						mediasPictoList.get(i + 1).getDrawable());
			} else {
				mediasPictoList.get(i).setVisibility(View.INVISIBLE);
				break;
			}
		}
		// The last slot ends up GONE in every case, including when every slot was full and the
		// loop ran to the end.
		mediasPictoList.get(mediasPictoList.size() - 1).setVisibility(View.GONE);
	}
}
