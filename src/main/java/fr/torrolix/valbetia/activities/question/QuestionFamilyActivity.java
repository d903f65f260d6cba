/*
 * Builds a two-tab screen that lists each child's questions, grouped under one collapsible title
 * row per child. The first tab holds questions not yet marked valid, with edit, check, delete and
 * answer controls; the second holds valid ones with delete only. refreshLayout reads the children
 * from ValbetiaDOI, sorts them and rebuilds only the panel that is visible. Picture results
 * arriving in onActivityResult are written as PNG files in the cache directory and attached to
 * whichever question was last passed to setCurrentPickQuestion.
 */
package fr.torrolix.valbetia.activities.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.ImageViewerDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.listener.OnCheckListener;
import fr.torrolix.valbetia.listener.OnTabSwicthListener;
import fr.torrolix.valbetia.listener.QuestionListeners;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuestionFamilyActivity extends ValbetiaActivity implements QuestionInterface {

	/**
	 * Panel for the first tab; its visibility decides which panel refreshLayout rebuilds.
	 */
	private ViewGroup nextContentLayout;
	private ViewGroup previousContentLayout;
	private RobotoTextView firsttab;
	private RobotoTextView secondtab;
	/**
	 * Question that the next picture result is attached to; null until setCurrentPickQuestion is
	 * called.
	 */
	private Question currentPickQuestion;

	@Override
	protected View createSubPage() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_my_family_questions, null);

		nextContentLayout = (ViewGroup) mainview.findViewById(R.id.page_family_question_content_next);
		previousContentLayout = (ViewGroup) mainview.findViewById(R.id.page_family_question_content_previous);

		firsttab = (RobotoTextView) mainview.findViewById(R.id.page_family_question_firsttab);
		secondtab = (RobotoTextView) mainview.findViewById(R.id.page_family_question_secondtab);

		// The first tab starts selected with its panel shown, so the first refreshLayout fills the
		// "next" panel.
		firsttab.setSelected(true);
		nextContentLayout.setVisibility(View.VISIBLE);
		configureTabs();

		ValbetiaApplication.getApplicationInstance().trackPageView("/family_questions");

		return mainview;
	}

	private void configureTabs() {

		// Bold marks the selected tab, matching the initial selection set in createSubPage.
		firsttab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		secondtab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.NORMAL);

		List<TextView> tabList = new ArrayList<TextView>();
		List<ViewGroup> contentList = new ArrayList<ViewGroup>();

		tabList.add(firsttab);
		tabList.add(secondtab);

		contentList.add(nextContentLayout);
		contentList.add(previousContentLayout);

		// Both listeners get the same two lists, built in matching order so that tab i goes with
		// panel i.
		firsttab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, firsttab, nextContentLayout));
		secondtab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, secondtab, previousContentLayout));
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		refreshLayout();
	}

	@Override
	public void refreshLayout() {
		super.refreshLayout();
		List<Child> childList = ValbetiaDOI.getListChild();
		// Sorted in place by Child's own ordering, which sets the order of the title groups.
		Collections.sort(childList);

		// Only the visible panel is rebuilt; the hidden one is left as it was.
		if (nextContentLayout.getVisibility() == View.VISIBLE) {
			configureNextContent(childList);
		} else if (previousContentLayout.getVisibility() == View.VISIBLE) {
			configurePreviousContent(childList);
		}

	}

	/**
	 * Clears the panel and, for each child whose valid-question list is non-empty, adds a title
	 * row and then a question row, plus an answer row when an answer exists, for each question
	 * passing isValid. A child with a null or empty list gets no title at all.
	 */
	private void configurePreviousContent(List<Child> childList) {
		previousContentLayout.removeAllViews();
		for (Child c : childList) {

			List<Question> questionList = ValbetiaDOI.getValidQuestionListByChild(c, true);

			if (questionList != null && questionList.size() > 0) {

				final List<InfosItemView> itemList = new ArrayList<InfosItemView>();
				// The title is added before the rows so it sits above them, and it receives the
				// same itemList that is filled below, so its click handler also sees rows added
				// after this call.
				setTitleItem(previousContentLayout, c, itemList);

				for (Question question : questionList) {
					if (question.isValid()) {

						InfosItemView previousContentItem = new InfosItemView(this);

						previousContentItem.setCenterText(R.string.my_questions_myquestions_question);
						previousContentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);

						if (question.getDate() != null) {
							((TextView) previousContentItem.findViewById(R.id.infos_item_buttom_date)).setText(ValbetiaUtils.getTextDate(question.getDate()));
							((TextView) previousContentItem.findViewById(R.id.infos_item_buttom_date)).setVisibility(View.VISIBLE);
						}
						List<MediaPictoView> currentImageViewList = previousContentItem.getFirstLineMedias();
						Collection<QuestionMedias> myLq = question.getMedias();
						Object[] qmo = myLq.toArray();

						// Shows at most the first four medias in the collection's iteration order,
						// so 6 medias give 4 thumbnails; each index k must have a matching slot in
						// the item's first media line.
						for (int k = 0; k < qmo.length && k < 4; k++) {
							final QuestionMedias qm = (QuestionMedias) qmo[k];
							Uri currentImageUri = Uri.parse(qm.getPath());
							final MediaPictoView currentImageView = currentImageViewList.get(k);
							currentImageView.setImageBitmap(getPicture(currentImageUri));
							currentImageView.setVisibility(View.VISIBLE);
							currentImageView.setOnMediaClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									new ImageViewerDialog(QuestionFamilyActivity.this, qm.getPath());

								}
							});
							currentImageView.disableCross();
						}

						// No media hides the whole strip; 1 to 3 medias make the add-image slot
						// invisible while it keeps its space; 4 or more remove it from the layout.
						if (qmo.length == 0) {
							previousContentItem.hideMedias();
						} else if (qmo.length < 4) {

							previousContentItem.getMediaAddimg().setVisibility(View.INVISIBLE);
						} else {

							previousContentItem.getMediaAddimg().setVisibility(View.GONE);
						}

						previousContentItem.setFirstButtomText(question.getQuestion());
						previousContentItem.getButtomContent1();
						// Rows start hidden and only appear when the child's title row is tapped.
						previousContentItem.setVisibility(View.GONE);

						itemList.add(previousContentItem);
						previousContentLayout.addView(previousContentItem);

						// Created even without an answer so the remove listener always receives a
						// view; it is added to the layout only when an answer exists.
						InfosItemView answerItem = new InfosItemView(this);

						if (question.getAnswer() != null) {

							// The separator is dropped so the question and its answer read as one
							// block.
							previousContentItem.setButtomSeparatorVisible(false);
							answerItem.setCenterText(R.string.my_questions_myquestions_answer);
							answerItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
							answerItem.setFirstButtomText(question.getAnswer());
							answerItem.setVisibility(View.GONE);

							previousContentLayout.addView(answerItem);
							itemList.add(answerItem);

						}

						previousContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
						// The remove listener receives both the question row and the answer row,
						// whether or not the answer row was added.
						previousContentItem.getRightFirstBtn().setOnClickListener(
							new RemoveItemOnClickListener(this, previousContentLayout, previousContentItem).addQuestion(question, answerItem));
					}
				}

			}
		}

	}

	/**
	 * Same structure as configurePreviousContent, but it requests the list with false, keeps only
	 * questions failing isValid, and adds edit, check and delete buttons. Each question gets
	 * either an answer button or an editable answer row.
	 */
	private void configureNextContent(List<Child> childList) {
		nextContentLayout.removeAllViews();
		for (Child c : childList) {

			List<Question> questionList = ValbetiaDOI.getValidQuestionListByChild(c, false);

			if (questionList != null && questionList.size() > 0) {

				final List<InfosItemView> itemList = new ArrayList<InfosItemView>();
				setTitleItem(nextContentLayout, c, itemList);

				for (Question question : questionList) {
					if (!question.isValid()) {

						InfosItemView nextContentItem = new InfosItemView(this);

						nextContentItem.setCenterText(R.string.my_questions_myquestions_question);
						nextContentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);

						if (question.getDate() != null) {
							((TextView) nextContentItem.findViewById(R.id.infos_item_buttom_date)).setText(ValbetiaUtils.getTextDate(question.getDate()));
							((TextView) nextContentItem.findViewById(R.id.infos_item_buttom_date)).setVisibility(View.VISIBLE);
						}
						List<MediaPictoView> currentImageViewList = nextContentItem.getFirstLineMedias();
						Collection<QuestionMedias> myLq = question.getMedias();
						Object[] qmo = myLq.toArray();

						for (int k = 0; k < qmo.length && k < 4; k++) {
							final QuestionMedias qm = (QuestionMedias) qmo[k];
							Uri currentImageUri = Uri.parse(qm.getPath());
							final MediaPictoView currentImageView = currentImageViewList.get(k);
							currentImageView.setImageBitmap(getPicture(currentImageUri));
							currentImageView.setVisibility(View.VISIBLE);
							currentImageView.setOnMediaClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									new ImageViewerDialog(QuestionFamilyActivity.this, qm.getPath());

								}
							});
							currentImageView.disableCross();
						}

						if (qmo.length == 0) {
							nextContentItem.hideMedias();
						} else if (qmo.length < 4) {

							nextContentItem.getMediaAddimg().setVisibility(View.INVISIBLE);
						} else {

							nextContentItem.getMediaAddimg().setVisibility(View.GONE);
						}

						nextContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
						// The edit listener receives the owning child as well as the question.
						nextContentItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(this, c).addQuestion(question));

						nextContentItem.getRightThirdBtn().setImageResource(R.drawable.check_action_button);
						nextContentItem.getRightThirdBtn().setOnClickListener(new OnCheckListener(this, question));

						nextContentItem.setFirstButtomText(question.getQuestion());
						nextContentItem.getButtomContent1();

						nextContentLayout.addView(nextContentItem);
						itemList.add(nextContentItem);

						InfosItemView answerContentItem = new InfosItemView(this);

						// Without an answer, the question row's bottom button becomes an answer
						// button; otherwise a separate answer row with its own edit button is
						// added below.
						if (question.getAnswer() == null) {

							setAnswerButton(nextContentItem, question);

						} else {

							nextContentItem.setButtomSeparatorVisible(false);
							answerContentItem.setCenterText(R.string.my_questions_myquestions_answer);
							answerContentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
							answerContentItem.setFirstButtomText(question.getAnswer());
							answerContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
							answerContentItem.getRightFirstBtn().setOnClickListener(QuestionListeners.getOnClickEditAnswerListener(this, question));

							nextContentLayout.addView(answerContentItem);
							itemList.add(answerContentItem);

							answerContentItem.setVisibility(View.GONE);

						}

						// Hidden after being added, like the answer row, until the title is
						// tapped.
						nextContentItem.setVisibility(View.GONE);
						nextContentItem.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
						nextContentItem.getRightSecondBtn().setOnClickListener(
							new RemoveItemOnClickListener(this, nextContentLayout, nextContentItem).addQuestion(question, answerContentItem));
					}
				}

			}
		}
	}

	private void setAnswerButton(final InfosItemView contentItem, final Question question) {
		contentItem.getButtomBtn().setText(R.string.my_questions_myquestions_answer);
		contentItem.getButtomBtn().setOnClickListener(QuestionListeners.getOnClickAnswerListener(this, question));
	}

	/**
	 * Adds a title row showing the child's first name; tapping it shows or hides every row in
	 * itemList.
	 */
	private void setTitleItem(final ViewGroup contentLayout, final Child child, final List<InfosItemView> itemList) {

		final InfosItemView contentTitleItem = new InfosItemView(this);
		contentTitleItem.setTitleText(child.getFirstName());
		contentTitleItem.setLeftCenterPreview(R.drawable.list_item_wrappe);
		contentTitleItem.getLeftCenterPreview().setSelected(false);
		contentTitleItem.setOnClickListener(new OnClickListener() {

			private InfosItemView myTitleItem = contentTitleItem;

			@Override
			public void onClick(View v) {
				// The preview's selected state records whether the group is open: when selected,
				// all rows go GONE and it is deselected; otherwise they become VISIBLE and it is
				// selected. Titles start unselected, so the first tap opens the group, and each
				// refresh rebuilds titles closed.
				boolean selected = myTitleItem.getLeftCenterPreview().isSelected();
				int visibility = selected ? View.GONE : View.VISIBLE;

				for (InfosItemView iv : itemList) {
					iv.setVisibility(visibility);
				}

				myTitleItem.getLeftCenterPreview().setSelected(selected ? false : true);
			}
		});
		contentLayout.addView(contentTitleItem);
	}

	@Override
	protected void configure() {
		header.showHomebutton();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 32: picture picked from the gallery, 64: picture taken with the camera
		if (requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				this.selectedpictureuri = data.getData();
				if (this.selectedpictureuri != null) {
					try {
						// The picked file is loaded through PictureUtils with 100 and 100 as its
						// size arguments.
						Bitmap photo = PictureUtils.getOrientedShrinkBitmap(QuestionFamilyActivity.this, FileUtils.getFileFromUri(
							QuestionFamilyActivity.this,
							QuestionFamilyActivity.this.selectedpictureuri), 100, 100);

						Random rn = new Random();
						// The file name is the random int plus ".png", for example "-12345.png"
						// for a negative value.
						int photoid = rn.nextInt();
						FileOutputStream out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));

						try {
							// PNG is lossless, so the quality value 90 has no effect.
							photo.compress(CompressFormat.PNG, 90, out);
						} finally {
							// Closing in finally releases the stream even when compress throws.
							out.close();
						}
						// Rebuilt from the same path; its string form is stored as the media path
						// and parsed back with Uri.parse when the lists are built.
						Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));

						QuestionMedias qm = new QuestionMedias();
						qm.setPath(uri.toString());
						ValbetiaDOI.addQuestionMedias(currentPickQuestion, qm);

					} catch (Exception e) {
						e.printStackTrace();
						this.selectedpictureuri = null;
					}
				}
			}
		} else if (requestCode == PICTURE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				try {
					// Taken directly from the result extras under "data", with no scaling as in
					// the gallery branch; missing extras throw and are caught below.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					Random rn = new Random();
					int photoid = rn.nextInt();

					FileOutputStream out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));
					try {
						photo.compress(CompressFormat.PNG, 90, out);
					} finally {
						out.close();
					}
					Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));

					QuestionMedias qm = new QuestionMedias();
					qm.setPath(uri.toString());
					ValbetiaDOI.addQuestionMedias(currentPickQuestion, qm);
				} catch (Exception e) {
					e.printStackTrace();
					this.selectedpictureuri = null;
				}
			}
		}
	}

	@Override
	public void setCurrentPickQuestion(Question question) {
		// Must be called before a picture request starts so the result attaches to the right
		// question.
		this.currentPickQuestion = question;
	}

	@Override
	public ValbetiaActivity getActivity() {
		// Returns this screen, so interface callers can reach ValbetiaActivity members.
		return this;
	}

}
