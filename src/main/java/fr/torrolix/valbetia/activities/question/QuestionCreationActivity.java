/*
 * Builds a form for writing a question, dating it, attaching up to four pictures and choosing
 * which children it applies to, then saves it for each chosen child. createSubPage inflates the
 * views and reads CHILDID and an optional QUESTIONID from the intent. When that question exists,
 * it loads the question's text, date and a copy of its medias. refreshLayout then runs initData,
 * which fills the media and child slots and wires the buttons, and afterwards places any picture
 * that onActivityResult left in myquestionMedia. Children move between two shared lists, childs
 * (still offered in the picker dialogs) and childList (chosen), and the inner add and delete
 * listeners keep both lists and the two lines of child slots in step. A null myquestion marks
 * create mode, in which the intent's child sits in the first slot but joins childList only when
 * save is pressed.
 */
package fr.torrolix.valbetia.activities.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.adapter.DialogListAdapter;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.dialog.ListViewDialog;
import fr.torrolix.valbetia.dialog.PictureChoiceDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Question;
import fr.torrolix.valbetia.doi.objects.QuestionMedias;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.listener.RemoveMediasListener;
import fr.torrolix.valbetia.util.ExportFileUtils;
import fr.torrolix.valbetia.view.FranklinTextView;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Screen for creating or editing a question for the child given by "CHILDID". On save the question
 * is stored once for every selected child. The intent's child gets this question object and this
 * media list. Every other child gets a new Question built from it and a list passed through
 * ValbetiaUtils.copyOf.
 */
public class QuestionCreationActivity extends ValbetiaActivity {
	/**
	 * Row above the question text; its center text turns red when save is pressed with an empty
	 * question.
	 */
	private InfosItemView questionheaderitem;
	/**
	 * Row holding the attached pictures and the "+" that opens PictureChoiceDialog.
	 */
	private InfosItemView mediaitem;
	/**
	 * Row showing the chosen children on up to two lines of slots, each line with its own "+"
	 * button.
	 */
	private InfosItemView aboutitem;
	/**
	 * Every child slot of aboutitem: indices 0 to 3 form the first line and 4 onward the second,
	 * with slot 7 treated as the last.
	 */
	private List<MediaPictoView> aboutimageviewlist;
	/**
	 * Only the first line of media slots, so the media picture index doubles as the slot index.
	 */
	private List<MediaPictoView> mediaimageviewlist;
	private Button savebtn;
	private FranklinTextView title;
	private ViewGroup questionheaderlayout;
	private ViewGroup dateLayout;
	private InfosItemView newQuestionDateItem; // The field for the date
	private ViewGroup aboutlayout;
	private ViewGroup medialayout;
	private int height;
	private int cid; // The id of the child sent by the Intent
	private EditText edittxt; // The EditText where user put a text that
								// correspond to the question
	private Child child;
	/**
	 * In edit mode this is replaced by a copy of the stored medias. The same list object is handed
	 * to every RemoveMediasListener and, on save, to the intent's child.
	 */
	private ArrayList<QuestionMedias> questionMediasList = new ArrayList<QuestionMedias>(); // List
																							// of
																							// selected
																							// images
																							// by
																							// the
																							// user
	private Question myquestion = null;
	/**
	 * Picture produced by onActivityResult and waiting to be placed; refreshLayout consumes it and
	 * resets it to null so it is added only once.
	 */
	private QuestionMedias myquestionMedia;
	/**
	 * Starts as every child; initData and the add listeners remove chosen ones by cid, and the
	 * delete listeners put them back.
	 */
	private List<Child> childs; // The childs that can still be selected
	/**
	 * In create mode this excludes the intent's child until save; in edit mode it holds every
	 * child already linked to the question.
	 */
	private List<Child> childList = new ArrayList<Child>(); // The list of
															// selected childs

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected View createSubPage() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_question_creation, null);

		// With a null root the inflater applies no layout params to the root view, so MATCH_PARENT
		// on both axes is set here.
		mainview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Getting the ViewGroup tied to the layout
		questionheaderlayout = (ViewGroup) mainview.findViewById(R.id.new_question_header_layout);
		medialayout = (ViewGroup) mainview.findViewById(R.id.new_question_media_layout);
		dateLayout = (ViewGroup) mainview.findViewById(R.id.new_question_creation_date_layout);
		aboutlayout = (ViewGroup) mainview.findViewById(R.id.new_question_about_layout);

		// Getting references to various Views in the layout
		title = (FranklinTextView) mainview.findViewById(R.id.new_question_title);
		edittxt = (EditText) mainview.findViewById(R.id.new_question_edit);
		savebtn = (Button) mainview.findViewById(R.id.new_question_save_button);

		// The intent must carry extras with CHILDID; this child fills the first slot in create
		// mode and receives the original question object on save.
		cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);

		// Textual views
		title.setText(R.string.new_question_newquestion_title);
		questionheaderitem = new InfosItemView(this);
		questionheaderitem.setCenterText(R.string.new_question_newquestion_question);
		questionheaderlayout.addView(questionheaderitem);

		// Date view
		newQuestionDateItem = new InfosItemView(this);
		newQuestionDateItem.setCenterText(R.string.new_question_newquestion_date);
		newQuestionDateItem.ShowFirstEdit();
		// Date input type plus DateTextWatcher shape what the user types; the hint shows the
		// expected format.
		newQuestionDateItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
		newQuestionDateItem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
		newQuestionDateItem.getFirstEdit().setHint(R.string.date_format_hint);

		// The date field starts at today in ValbetiaStatic.DATE_FORMAT. In edit mode it is
		// overwritten below with the stored date when there is one.
		DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		newQuestionDateItem.getFirstEdit().setText(dateFormat.format(new Date()));
		dateLayout.addView(newQuestionDateItem);

		// Children views (media & about)
		mediaitem = new InfosItemView(this);
		aboutitem = new InfosItemView(this);
		mediaitem.setCenterText(R.string.new_question_newquestion_media);
		// Called only for its effect on the row; the returned view is not kept.
		mediaitem.getButtomContent1();
		medialayout.addView(mediaitem);
		// Media uses only the first line of slots while the children row uses all of them, giving
		// the two rows different capacities.
		mediaimageviewlist = mediaitem.getFirstLineMedias();
		aboutitem.setCenterText(R.string.new_question_newquestion_about);
		aboutitem.getButtomContent1();
		aboutlayout.addView(aboutitem);
		aboutimageviewlist = aboutitem.getAllMedias();

		// Filled before initData runs, which prunes the children already selected.
		childs = ValbetiaDOI.getListChild();

		// If edition mode
		Question questionGot;
		// Bundle.getInt yields 0 when QUESTIONID is absent, so create mode is whatever
		// getQuestionById returns for that id.
		if ((questionGot = ValbetiaDOI.getQuestionById(getIntent().getExtras().getInt("QUESTIONID"))) != null) {
			myquestion = questionGot;
			edittxt.setText(myquestion.getQuestion());
			Log.v("zob", "date ancienne" + myquestion.getDate());
			// The screen edits its own list rather than the one returned by getMedias, so the
			// question's medias change only through the save call.
			questionMediasList = new ArrayList<QuestionMedias>(myquestion.getMedias());
			if (myquestion.getDate() != null) {
				Log.v("zob", "date ancienne" + myquestion.getDate());
				// Replaces today's date with the stored one; a question without a date keeps
				// today.
				newQuestionDateItem.getFirstEdit().setText(ValbetiaUtils.getTextDate(myquestion.getDate()));
			}
		}

		return mainview;
	}

	@Override
	protected void configure() {
		header.showHomebutton();
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		// Runs after the parent refresh so the form's slots and listeners are rebuilt last.
		refreshLayout();
	}

	/**
	 * Number of selected children shown after the first child view. In edit mode childList also
	 * holds the intent's child, which create mode adds only at save time.
	 */
	private int selectedCount() {
		return myquestion != null ? childList.size() - 1 : childList.size();
	}

	/**
	 * Initialize the data on the Views
	 */
	private void initData() {
		// If edition mode
		if (myquestion != null) {
			// Medias
			QuestionMedias currentQuestionMedias;
			Uri uri;
			MediaPictoView mPictoView;
			// Stored medias fill media slots in order, each with a delete listener bound to its
			// own media and the shared list.
			for (int i = 0; i < questionMediasList.size(); ++i) {
				currentQuestionMedias = questionMediasList.get(i);
				uri = Uri.parse(currentQuestionMedias.getPath());
				mPictoView = mediaimageviewlist.get(i);
				mPictoView.setVisibility(View.VISIBLE);
				mPictoView.setImageBitmap(getPicture(uri));
				mPictoView.setOnDeleteListener(new RemoveMediasListener(this,
						3, mediaitem, mediaimageviewlist, mPictoView)
						.addQuestionMedias(currentQuestionMedias)
						.addQuestionMediasList(questionMediasList));
			}
			// Four medias fill every slot, so "+" is hidden; refreshLayout enforces the same cap
			// for new pictures.
			if (questionMediasList.size() == 4) {
				mediaitem.getMediaAddimg().setVisibility(View.GONE);
			}

			// Childs
			List<Question> questionList;
			// A child counts as selected when any question in its list has this question's qid; a
			// copy of its list is iterated.
			for (Child child : childs) {
				questionList = new ArrayList<Question>(child.getListQuestion());
				for (Question q : questionList) {
					if (q.getQid() == myquestion.getQid()) {
						childList.add(child);
						break;
					}
				}
			}
			Child myChild;
			// Each selected child leaves the picker list and fills slot i in childList order, so
			// slot and childList index match in edit mode.
			for (int i = 0; i < childList.size(); ++i) {
				myChild = childList.get(i);
				for (int j = 0; j < childs.size(); j++) {
					if (childs.get(j).getCid() == myChild.getCid()) {
						childs.remove(j);
					}
				}
				aboutimageviewlist.get(i).setVisibility(View.VISIBLE);
				if (myChild.getPicture() != null
						&& myChild.getPicture().length() > 0) {
					aboutimageviewlist.get(i).setImageBitmap(
							getPicture(Uri.parse(myChild.getPicture())));
					// Crosses are disabled and no delete listener is attached, so children already
					// linked when editing cannot be removed here.
					aboutimageviewlist.get(i).disableCross();
				}
				else {
					int pictureID;
					// Any gender other than ValbetiaStatic.getM() gets the female default picture.
					if (myChild.getGender().equals(ValbetiaStatic.getM()))
						pictureID = R.drawable.picture_child_male_default;
					else
						pictureID = R.drawable.picture_child_female_default;
					aboutimageviewlist.get(i).setImageResource(pictureID);
					aboutimageviewlist.get(i).disableCross();
				}
			}
		}
		else {
			// Photo of the current Child
			if (this.child.getPicture() != null
					&& this.child.getPicture().length() > 0) {
				// In create mode slot 0 always shows the intent's child, without a cross, since
				// the question is always saved for it.
				Uri uri = Uri.parse(this.child.getPicture());
				aboutimageviewlist.get(0).setVisibility(View.VISIBLE);
				aboutimageviewlist.get(0).setImageBitmap(getPicture(uri));
				aboutimageviewlist.get(0).disableCross();
			}
			else {
				aboutimageviewlist.get(0).setVisibility(View.VISIBLE);
				int pictureID = this.child.getGender().equals(ValbetiaStatic.getM()) ?
						R.drawable.picture_child_male_default :
						R.drawable.picture_child_female_default;
				aboutimageviewlist.get(0).setImageResource(pictureID);
				aboutimageviewlist.get(0).disableCross();
			}
			// The intent's child is never offered again in the picker dialogs.
			for (int i = 0; i < childs.size(); i++) {
				if (childs.get(i).getCid() == this.child.getCid()) {
					childs.remove(i);
				}
			}
		}

		mediaitem.getMediaAddimg().setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// Cleared so a picture chosen earlier is not reused by the next add.
						selectedpictureuri = null;
						PictureChoiceDialog dialog = new PictureChoiceDialog(
								QuestionCreationActivity.this);
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					}
				});

		aboutitem.getMediaAddimg().setOnClickListener(
				new AboutAdditionFirstLineLitener());

		// selectedCount() of 3 means slots 0 to 3 are full, and 7 means slots 0 to 7 are full.
		// Example: in edit mode with five linked children the count is 4, so the first "+" goes
		// away and the second line gets its listener; if no child is left, the second "+" becomes
		// INVISIBLE.
		if (selectedCount() >= 3) {
			aboutitem.getMediaAddimg().setVisibility(View.GONE);
			if (selectedCount() > 3 || childs.size() > 0) {
				aboutitem.getButtomContent2();
				aboutitem.getMediaAddimg2().setOnClickListener(
						new AboutAdditionSecondLineLitener());
			}
		}
		if (selectedCount() >= 7) {
			aboutitem.getMediaAddimg2().setVisibility(View.GONE);
		}
		else if (selectedCount() < 3 && childs.size() == 0) {
			// INVISIBLE keeps the button's space in the row, while GONE frees it.
			aboutitem.getMediaAddimg().setVisibility(View.INVISIBLE);
		}
		else if (selectedCount() > 3 && childs.size() == 0) {
			aboutitem.getMediaAddimg2().setVisibility(View.INVISIBLE);
		}

		savebtn.setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// An empty question shows the missing-data alert and marks the header red;
						// nothing is saved.
						if (edittxt.getEditableText().toString() == null
								|| edittxt.getEditableText().toString()
										.length() == 0) {
							GenericDialog alert = new AlertDialog(QuestionCreationActivity.this,
									getPopupMissingDataText());
							alert.configureLayout();
							questionheaderitem.getCentertext().setTextColor(Color.RED);
						}
						else {
							questionheaderitem.getCentertext().setTextColor(
									getResources().getColor(R.color.s_grey_clair));
							// A blank date shows the same alert and returns before anything is
							// saved.
							if (ValbetiaUtils.isEditTextNull(newQuestionDateItem)) {
								GenericDialog alert = new AlertDialog(QuestionCreationActivity.this,
										getPopupMissingDataText());
								alert.configureLayout();
								newQuestionDateItem.getCentertext().setTextColor(Color.RED);
								return;
							} else {
								newQuestionDateItem.getCentertext()
										.setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
							}
							// In create mode the intent's child joins childList only here, which
							// is why selectedCount subtracts one only in edit mode.
							if (myquestion == null) {
								myquestion = new Question();
								childList.add(child);
							}
							myquestion.setQuestion(edittxt
									.getEditableText().toString());
							// A date that fails to parse is only logged, and the question is saved
							// with whatever date it already held.
							try {
								myquestion.setDate(
										ValbetiaUtils.parseDate(newQuestionDateItem.getFirstEdit().getText().toString()));
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// Children are matched to the intent's child by cid: that child gets
							// myquestion and the shared media list, and every other child gets a
							// new Question built from it plus a copy of the list.
							for (Child child : childList) {
								if(child.getCid() == QuestionCreationActivity.this.child.getCid())
									ValbetiaDOI.addQuestion(myquestion,
											questionMediasList, child);
								else
								ValbetiaDOI.addQuestion(new Question(myquestion),
										ValbetiaUtils.copyOf(questionMediasList), child);
							}
							// Closing right after saving stops a second press from adding the
							// question again.
							finish();
						}
					}
				}
				);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshLayout() {
		// initData runs on every refresh and re-creates all slot contents and listeners before the
		// pending picture is placed.
		initData();
		height = mediaitem.getMediaAddimg().getHeight();
		if (myquestionMedia != null) {
			if (myquestionMedia.getPath() != null
					&& myquestionMedia.getPath().length() > 0) {
				// The new picture goes into the first slot that is not visible. Example: with
				// three pictures, slots 0 to 2 are visible, so at i == 2 the "+" is hidden and at
				// i == 3 the picture fills the last slot.
				for (int i = 0; i < mediaimageviewlist.size(); ++i) {
					MediaPictoView mPictoView = mediaimageviewlist.get(i);
					if (mPictoView.getVisibility() != View.VISIBLE) {
						mPictoView.setVisibility(View.VISIBLE);
						mPictoView.setImageBitmap(getPicture(Uri.parse(myquestionMedia.getPath())));
						questionMediasList.add(myquestionMedia);
						mPictoView.setOnDeleteListener(new RemoveMediasListener(this, 2, mediaitem,
								mediaimageviewlist, mPictoView)
								.addQuestionMedias(myquestionMedia)
								.addQuestionMediasList(questionMediasList));
						break;
					} else if (i == 2) {
						mediaitem.getMediaAddimg().setVisibility(View.GONE);
					}
				}
			}
			// Reset even when the path was empty, so a bad result is dropped rather than retried.
			myquestionMedia = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSEN_PICTURE_FILE_RESULTCODE: // picture picked from the gallery
			if (resultCode == Activity.RESULT_OK) {
				selectedpictureuri = data.getData();
				if (selectedpictureuri != null) {
					try {
						// The gallery picture is rotated upright and shrunk to 100 by 100 before
						// saving, so the slot shows a small thumbnail.
						Bitmap photo = PictureUtils
								.getOrientedShrinkBitmap(
										this,
										FileUtils.getFileFromUri(
												this,
												selectedpictureuri), 100, 100);
						// A random int names the cache file; it may be negative, and a repeated
						// value overwrites the earlier file.
						Random rn = new Random();
						int photoid = rn.nextInt();
						FileOutputStream out = new FileOutputStream(new File(
								getCacheDir(), String.valueOf(photoid) + ".png"));
						photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.close();
						// A full-size copy is written next to the thumbnail with an "_hd" suffix,
						// but only the thumbnail's URI is stored in the media.
						String filePath = this.getCacheDir() + File.separator + photoid + "_hd.png";
						ExportFileUtils.copyfile(this, selectedpictureuri.toString(), filePath);
						Uri uri = Uri.fromFile(new File(this.getCacheDir(),
								String.valueOf(photoid) + ".png"));
						myquestionMedia = new QuestionMedias();
						myquestionMedia.setPath(uri.toString());
					} catch (Exception e) {
						e.printStackTrace();
						selectedpictureuri = null;
					}
				}
			}
			break;
		case PICTURE_RESULTCODE: // picture taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The camera returns its picture as the "data" extra bitmap; unlike the
					// gallery path, no "_hd" copy is made.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					Random rn = new Random();
					int photoid = rn.nextInt();
					FileOutputStream out = new FileOutputStream(new File(getCacheDir(),
							String.valueOf(photoid) + ".png"));
					photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
					Uri uri = Uri.fromFile(new File(this.getCacheDir(), String
							.valueOf(photoid) + ".png"));
					myquestionMedia = new QuestionMedias();
					myquestionMedia.setPath(uri.toString());
				} catch (Exception e) {
					e.printStackTrace();
					selectedpictureuri = null;
				}
			}
			break;

		}
	}

	/**
	 * Manage the launch of <b>ListViewDialog</b> which display all the childs
	 * <b>in the first line</b> possible to choose
	 *
	 */
	private class AboutAdditionFirstLineLitener implements
			OnClickListener {

		
		public void onClick(View v) {
			// Reset so a child without a picture does not show the picture of a child chosen
			// before.
			selectedpictureuri = null;
			final DialogListAdapter<Child> listAdapter = new DialogListAdapter<Child>(
					QuestionCreationActivity.this, childs);
			final ListViewDialog dialogabout = new ListViewDialog(
					QuestionCreationActivity.this, listAdapter);
			// Each row of the dialog gets its own listener that adds that row's child and closes
			// the dialog.
			for (final InfosItemView item : listAdapter.getItemViewsList()) {
				item.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						item.setBackgroundColor(getContext().getResources()
								.getColor(R.color.s_violet));
						Child childItem = listAdapter.getObject(item);
						if (childItem.getPicture() != null
								&& childItem.getPicture().length() > 0) {
							selectedpictureuri = Uri.parse(childItem.getPicture());
						}
						// Only slots 0 to 3 are searched, since this "+" serves the first line.
						for (int i = 0; i < 4; ++i) {
							if (aboutimageviewlist.get(i).getVisibility() != View.VISIBLE) {
								aboutimageviewlist.get(i).setVisibility(View.VISIBLE);
								if (selectedpictureuri != null) {
									aboutimageviewlist.get(i).setImageBitmap(
											getPicture(selectedpictureuri));
								}
								else {
									int pictureID;
									if (childItem.getGender().equals(ValbetiaStatic.getM()))
										pictureID = R.drawable.picture_child_male_default;
									else
										pictureID = R.drawable.picture_child_female_default;
									aboutimageviewlist.get(i).setImageResource(pictureID);
								}
								// The delete listener keeps the slot index;
								// AboutFirstLineDeleteListener maps it back to childList.
								aboutimageviewlist.get(i).setOnDeleteListener(
										new AboutFirstLineDeleteListener(i));
								break;
							}
						}

						childList.add(childItem);
						// The chosen child leaves the picker list so it cannot be picked twice.
						for (int i = 0; i < childs.size(); i++) {
							if (childs.get(i).getCid() == childItem.getCid()) {
								childs.remove(i);
							}
						}
						dialogabout.cancel();

						// A full first line swaps to the second line's "+" if children remain and
						// hides the "+" if none do; with room left but nobody to pick, the "+"
						// becomes INVISIBLE.
						if (selectedCount() == 3 && childs.size() > 0) {
							aboutitem.getMediaAddimg().setVisibility(View.GONE);
							aboutitem.getButtomContent2();
							aboutitem
									.getMediaAddimg2()
									.setOnClickListener(
											new AboutAdditionSecondLineLitener());
						} else if (selectedCount() == 3 && childs.size() == 0) {
							aboutitem.getMediaAddimg().setVisibility(View.GONE);
						} else if (childs.size() == 0) {
							aboutitem.getMediaAddimg().setVisibility(
									View.INVISIBLE);
						}
					}
				});

			}
			dialogabout.configureLayout();
		}
	}

	/**
	 * Manage the launch of <b>ListViewDialog</b> which display all the childs
	 * <b>in the second line</b> possible to choose
	 * <p>
	 * This listener is appear only when the user already added 3 childs
	 * </p>
	 *
	 */
	private class AboutAdditionSecondLineLitener implements
			OnClickListener {

		// listener du "+" de la dernière ligne de childs sélectionnés
		
		public void onClick(View v) {
			// Same flow as the first-line listener, but it fills slots 4 onward.
			selectedpictureuri = null;

			final DialogListAdapter<Child> listAdapter = new DialogListAdapter<Child>(
					QuestionCreationActivity.this, childs);

			final ListViewDialog dialogabout = new ListViewDialog(
					QuestionCreationActivity.this, listAdapter);

			for (final InfosItemView item : listAdapter.getItemViewsList()) {
				item.setOnClickListener(new OnClickListener() {

					
					public void onClick(View v) {
						// new child added in the list
						item.setBackgroundColor(getContext().getResources()
								.getColor(R.color.s_violet));
						Child childItem = listAdapter.getObject(item);
						if (childItem.getPicture() != null
								&& childItem.getPicture().length() > 0) {
							selectedpictureuri = Uri
									.parse(childItem.getPicture());
						}
						for (int i = 4; i < aboutimageviewlist.size(); ++i) {
							if (aboutimageviewlist.get(i).getVisibility() != View.VISIBLE) {
								aboutimageviewlist.get(i).setVisibility(View.VISIBLE);
								if (selectedpictureuri != null) {
									aboutimageviewlist.get(i).setImageBitmap(getPicture(selectedpictureuri));
								}
								else {
									int pictureID;
									if (childItem.getGender().equals(ValbetiaStatic.getM()))
										pictureID = R.drawable.picture_child_male_default;
									else
										pictureID = R.drawable.picture_child_female_default;
									aboutimageviewlist.get(i).setImageResource(pictureID);
								}
								aboutimageviewlist.get(i).setOnDeleteListener(
										new AboutSecondLineDeleteListener(i));
								break;
							}
						}
						childList.add(childItem);
						for (int i = 0; i < childs.size(); i++) {
							if (childs.get(i).getCid() == childItem.getCid()) {
								childs.remove(i);
							}
						}
						dialogabout.cancel();
						// Once all eight slots are used the second "+" is hidden whether or not
						// children remain; otherwise it only turns INVISIBLE when nobody is left.
						if (selectedCount() >= 7 && childs.size() > 0) {
							aboutitem.getMediaAddimg2().setVisibility(View.GONE);
						} else if (selectedCount() >= 7 && childs.size() == 0) {
							aboutitem.getMediaAddimg2().setVisibility(View.GONE);
						} else if (childs.size() == 0) {
							aboutitem.getMediaAddimg2().setVisibility(
									View.INVISIBLE);
						}
					}
				});
			}
			dialogabout.configureLayout();
		}
	}

	/**
	 * Manage the delete of a child <b>in the first line</b>
	 *
	 */
	private class AboutFirstLineDeleteListener implements
			OnClickListener {

		/**
		 * Index of the slot this cross belongs to, not an index into childList.
		 */
		private int pos;

		public AboutFirstLineDeleteListener(int i) {
			pos = i;
		}

		
		public void onClick(View v) {
			// hideView runs before childList shrinks because its branches read selectedCount() as
			// it was before the delete.
			hideView();
			// In create mode slot 0 holds the intent's child, which is not in childList, so slot 2
			// maps to index 1; in edit mode slot and index are equal.
			int index = myquestion != null ? pos : pos - 1;
			childs.add(childList.get(index));
			childList.remove(index);
		}

		private void hideView() {
			// Fewer than 3 extra children means only the first line is in use; exactly 3 means the
			// second line was open with nobody in it, so it is closed again.
			if (selectedCount() < 3) {
				simpleHide();
				aboutitem.getMediaAddimg().setVisibility(View.VISIBLE);
			} else if (selectedCount() == 3) {
				simpleHide();

				aboutitem.getMediaAddimg().setVisibility(View.VISIBLE);
				aboutitem.getButtomContent2().setVisibility(View.GONE);
			} else {
				aboutitem.getMediaAddimg2().setVisibility(View.VISIBLE);
				// When the second line is in use, pictures shift left across both lines and the
				// second "+" comes back.
				for (int j = pos; j < aboutimageviewlist.size() - 1; ++j) {
					if (aboutimageviewlist.get(j + 1).getVisibility() != View.VISIBLE) {
						aboutimageviewlist.get(j).setVisibility(View.INVISIBLE);
						break;
					} else {
						aboutimageviewlist.get(j).setImageDrawable(
								aboutimageviewlist.get(j + 1).getDrawable());
					}

				}
				aboutimageviewlist.get(7).setVisibility(View.GONE);
			}
		}

		private void simpleHide() {
			// Only drawables shift left, and each slot keeps its listener. Because
			// childList.remove shifts later entries down by one, slot and index still match.
			// Example in create mode: slots 1, 2 and 3 hold entries 0, 1 and 2; deleting slot 1
			// copies slot 2's picture into it and moves entry 1 to index 0, which slot 1's
			// listener now targets.
			for (int j = pos; j < 4; ++j) {
				if (aboutimageviewlist.get(j + 1).getVisibility() != View.VISIBLE) {
					aboutimageviewlist.get(j).setVisibility(View.INVISIBLE);
					break;
				} else {
					aboutimageviewlist.get(j).setImageDrawable(
							aboutimageviewlist.get(j + 1).getDrawable());
				}

			}
			// Slot 3 is always hidden after a first-line delete.
			aboutimageviewlist.get(3).setVisibility(View.GONE);
		}
	}

	/**
	 * Manage the delete of a child <b>in the second line</b>
	 *
	 */
	private class AboutSecondLineDeleteListener implements
			OnClickListener {

		private int pos;

		public AboutSecondLineDeleteListener(int i) {
			pos = i;
		}

		
		public void onClick(View v) {
			// Removing before hideView is fine here, since this hideView does not read
			// selectedCount().
			int index = myquestion != null ? pos : pos - 1;
			childs.add(childList.get(index));
			childList.remove(index);
			hideView();
		}

		private void hideView() {
			// A delete always frees a second-line slot, so its "+" is shown again.
			if (aboutitem.getMediaAddimg2().getVisibility() != View.VISIBLE) {
				aboutitem.getMediaAddimg2().setVisibility(View.VISIBLE);
			}

			// Same left shift as the first line, starting at this slot, with the last visible slot
			// turned INVISIBLE.
			for (int j = pos; j < aboutimageviewlist.size() - 1; ++j) {
				if (aboutimageviewlist.get(j + 1).getVisibility() != View.VISIBLE) {
					aboutimageviewlist.get(j).setVisibility(View.INVISIBLE);
					break;
				} else {
					aboutimageviewlist.get(j).setImageDrawable(
							aboutimageviewlist.get(j + 1).getDrawable());
				}

			}
			// The final slot is always hidden after a second-line delete.
			aboutimageviewlist.get(aboutimageviewlist.size() - 1).setVisibility(View.GONE);
		}
	}
}
