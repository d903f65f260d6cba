/*
 * Form that creates a development note for a child or, when the NOTEID extra finds an existing
 * note, edits that note. createSubPage builds the title, date, media and comment rows and prefills
 * them from the existing note. refreshLayout, which is also reached through requestRefresh, runs
 * initData to show that note's pictures and wire the save and add-picture buttons. A picture
 * result handled in onActivityResult is saved as a PNG in the cache directory and parked in
 * myNoteMedia. refreshLayout then puts it in a free slot and queues it in noteMediasList. Saving
 * validates the form with checkProperTextEntered, which also parses the date, then stores the note
 * and the queued media through ValbetiaDOI.addNote and closes the screen.
 */
package fr.torrolix.valbetia.activities.development;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.PictureChoiceDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.listener.DateTextWatcher;
import fr.torrolix.valbetia.listener.RemoveMediasListener;
import fr.torrolix.valbetia.util.ExportFileUtils;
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
 * <b>DevelopmentCreationActivity is the activity used to save a new development note.</b>
 * 
 * @see ValbetiaActivity
 */
public class DevelopmentCreationActivity extends ValbetiaActivity {

	/** Current child */
	private Child child;

	/** Current child id */
	private int cid;

	/** bt used to save the development note */
	private Button savebtn;

	/** Layout which contains the title */
	private ViewGroup titleLayout;

	/** Layout which contains the date of note */
	private ViewGroup dateLayout;

	/** Layout which contains the media of the note */
	private ViewGroup mediaLayout;

	/** Layout which contains the description of the note */
	private ViewGroup commentLayout;

	/** New development note title item */
	private InfosItemView newNoteTitleItem;

	/** New development note date item */
	private InfosItemView newNoteDateItem;

	/** New development note medias item */
	private InfosItemView newNoteMediaItem;

	/** New development note comment item */
	private InfosItemView newNoteCommentItem;

	/**
	 * Null while creating a new note and set to the loaded note in edit mode; if still null at
	 * save time it is created, and either way this object is passed to ValbetiaDOI.addNote.
	 */
	private Note myNote = null;

	/**
	 * The media row's four thumbnail slots, in order; a slot counts as used when it is VISIBLE.
	 */
	private List<MediaPictoView> mediaimageviewlist = new ArrayList<MediaPictoView>();
	/**
	 * Media picked during this session; passed to ValbetiaDOI.addNote on save.
	 */
	private List<NoteMedias> noteMediasList = new ArrayList<NoteMedias>();

	/** New development note Medias */
	private NoteMedias myNoteMedia;
	
	/**
	 * Set only by checkProperTextEntered from the date field, so validation must run before the
	 * save handler copies it into the note.
	 */
	private Date date;
	
	/**
	 * Copy of the edited note's pictures; it stays null for a new note, and initData reads it only
	 * when myNote is set, which happens at the same time.
	 */
	private List<NoteMedias> noteMediaList;

	@Override
	protected View createSubPage() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_development_creation, null);
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// -----------------------------------------------------------------------------------
		// GET LAYOUT ITEMS
		{
			savebtn = (Button) mainview.findViewById(R.id.development_creation_save_button);
			titleLayout = (ViewGroup) mainview.findViewById(R.id.development_creation_title_layout);
			dateLayout = (ViewGroup) mainview.findViewById(R.id.development_creation_date_layout);
			mediaLayout = (ViewGroup) mainview.findViewById(R.id.development_creation_media_layout);
			commentLayout = (ViewGroup) mainview.findViewById(R.id.development_creation_comment_layout);
		}

		// -----------------------------------------------------------------------------------
		// INITIALIZE TITLE ITEM

		newNoteTitleItem = new InfosItemView(this);
		newNoteTitleItem.setCenterText(R.string.dev_datas_add_adddevelopmentdata_notetitle);
		newNoteTitleItem.ShowFirstEdit();

		titleLayout.addView(newNoteTitleItem);


		// -----------------------------------------------------------------------------------
		// INITIALIZE DATE ITEM

		newNoteDateItem = new InfosItemView(this);
		newNoteDateItem.setCenterText(R.string.dev_datas_add_adddevelopmentdata_date);
		newNoteDateItem.ShowFirstEdit();
		// Date-time keyboard; DateTextWatcher reacts to typing, and the hint shows the expected
		// format.
		newNoteDateItem.getFirstEdit().setInputType(InputType.TYPE_CLASS_DATETIME);
		newNoteDateItem.getFirstEdit().addTextChangedListener(new DateTextWatcher());
		newNoteDateItem.getFirstEdit().setHint(R.string.date_format_hint);
		
		// Initialize date on today
		DateFormat dateFormat = new SimpleDateFormat(ValbetiaStatic.DATE_FORMAT);
		// Prefilled with today's date in ValbetiaStatic.DATE_FORMAT.
		newNoteDateItem.getFirstEdit().setText(dateFormat.format(new Date()));
		dateLayout.addView(newNoteDateItem);

		// -----------------------------------------------------------------------------------
		// INITIALIZE MEDIA ITEM

		newNoteMediaItem = new InfosItemView(this);
		newNoteMediaItem.setCenterText(R.string.dev_datas_add_adddevelopmentdata_media);
		newNoteMediaItem.getButtomContent1();
		mediaLayout.addView(newNoteMediaItem);

		// This slot order decides placement: initData puts the note's i-th picture in slot i, and
		// refreshLayout puts a new picture in the first slot that is not visible.
		mediaimageviewlist.add(newNoteMediaItem.getButtomcontentimg1());
		mediaimageviewlist.add(newNoteMediaItem.getButtomcontentimg2());
		mediaimageviewlist.add(newNoteMediaItem.getButtomcontentimg3());
		mediaimageviewlist.add(newNoteMediaItem.getButtomcontentimg4());


		// -----------------------------------------------------------------------------------
		// INITIALIZE COMMENT ITEM

		newNoteCommentItem = new InfosItemView(this);
		newNoteCommentItem.setCenterText(R.string.dev_datas_add_adddevelopmentdata_comment);
		newNoteCommentItem.ShowFirstEdit();

		commentLayout.addView(newNoteCommentItem);

		cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);

		// Pick granted information note
		Note noteGot = ValbetiaDOI.getNoteById(getIntent().getExtras().getInt("NOTEID"));
		// Edit mode: the fields are prefilled, and the date field keeps today's date when the note
		// has none.
		if (noteGot != null) {
			myNote = noteGot;
			newNoteTitleItem.getFirstEdit().setText(myNote.getTitle());
			if(myNote.getDate() != null){
				newNoteDateItem.getFirstEdit().setText(ValbetiaUtils.getTextDate(myNote.getDate()));
			}
			newNoteCommentItem.getFirstEdit().setText(myNote.getText());
			// Copied into a new list, so the remove listeners change this list rather than the
			// collection returned by getPictures.
			noteMediaList = new ArrayList<NoteMedias>(myNote.getPictures());
		}		

		return mainview;
	}

	/**
	 * Runs on every refreshLayout, so it sets the existing pictures and all button listeners again
	 * each time; repeating it only reapplies the same images and listeners.
	 */
	private void initData(){
		if(myNote != null){
			// Picture i goes into slot i with its own remove listener, which receives both that
			// picture and the shared noteMediaList.
			for (int i = 0; i < noteMediaList.size(); i++) {
				Uri uri = Uri.parse(noteMediaList.get(i).getPath());
				mediaimageviewlist.get(i).setVisibility(View.VISIBLE);
				mediaimageviewlist.get(i).setImageBitmap(getPicture(uri));
				// Remove mode for medias of an existing note
				RemoveMediasListener removeMediaListener = new RemoveMediasListener(this, 3, newNoteMediaItem, mediaimageviewlist,
						mediaimageviewlist.get(i));
				mediaimageviewlist.get(i).setOnDeleteListener(removeMediaListener.addNoteMedias(noteMediaList.get(i)).addNoteMediasList(noteMediaList));
			}
			// Four pictures fill every slot, so the add button is removed from the layout.
			if(noteMediaList.size() >= 4){
				newNoteMediaItem.getMediaAddimg().setVisibility(View.GONE);
			}
		}
		savebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation comes first because it also sets date; an invalid form leaves the
				// screen open and shows an alert.
				if (checkProperTextEntered()) {
					if (myNote == null) {
						myNote = new Note();
					}
					// Seek information from Form
					myNote.setTitle(newNoteTitleItem.getFirstEdit().getEditableText().toString());
					// Set the date
					myNote.setDate(date);

					// register information
					myNote.setText(newNoteCommentItem.getFirstEdit().getEditableText().toString());

					// Only media queued in this session is passed; pictures already on an edited
					// note are kept in noteMediaList and are not part of this list.
					ValbetiaDOI.addNote(myNote, noteMediasList, child);

					DevelopmentCreationActivity.this.finish();
				}
			}

		});

		newNoteMediaItem.getMediaAddimg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared selected URI before a new choice starts.
				selectedpictureuri = null;
				PictureChoiceDialog dialog = new PictureChoiceDialog(DevelopmentCreationActivity.this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}

	/**
	 * Checks all three fields on every call instead of stopping at the first error, so each
	 * failing row label turns red at once and each passing one goes back to the normal color.
	 * Example: an empty title and date text that throws ValbetiaException set confirmNull and
	 * confirmFormat to false, giving two red labels and one alert.
	 */
	private boolean checkProperTextEntered() {
		boolean confirmNull = true;
		boolean confirmFormat = true;
		if (ValbetiaUtils.isEditTextNull(newNoteTitleItem)) {
			newNoteTitleItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		} else {
			newNoteTitleItem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
		}
		if (ValbetiaUtils.isEditTextNull(newNoteCommentItem)) {
			newNoteCommentItem.getCentertext().setTextColor(Color.RED);
			confirmNull = false;
		} else {
			newNoteCommentItem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
		}
		try {
			if (ValbetiaUtils.isEditTextNull(newNoteDateItem)) {
				newNoteDateItem.getCentertext().setTextColor(Color.RED);
				confirmNull = false;
			} else {
				// The date text is parsed against the child's birth date. A ValbetiaException counts
				// as a format error, not as an empty field.
				date = ValbetiaUtils.parseDate(child.getBirthDate(), newNoteDateItem.getFirstEdit().getText().toString());
				newNoteDateItem.getCentertext().setTextColor(ValbetiaStatic.COLOR_ITEM_CENTER_TEXT);
			}
		} catch (ValbetiaStatic.ValbetiaException e) {
			confirmFormat = false;
			newNoteDateItem.getCentertext().setTextColor(Color.RED);
		}
		// One alert covers empty and badly formatted fields alike, using the text from
		// getPopupMissingDataText.
		if (!confirmFormat || !confirmNull) {
			String msg = getPopupMissingDataText();
			AlertDialog popup = new AlertDialog(this, msg);
			popup.configureLayout();
			return false;
		}

		return true;
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();

		refreshLayout();
	}

	@Override
	public void refreshLayout() {
		// Existing pictures and listeners are reapplied before any pending picture is placed, so a
		// new picture lands after them.
		initData();
		// myNoteMedia holds the picture left by onActivityResult; it is used at most once because
		// it is cleared at the end of this block.
		if (myNoteMedia != null) {
			if (myNoteMedia.getPath() != null && myNoteMedia.getPath().length() > 0) {
				// Trace: with slots 0 to 2 visible and slot 3 free, the loop reaches i == 2 and
				// hides the add button, then fills slot 3 at i == 3 and stops. With all four
				// visible, nothing is placed, and the picture is dropped when myNoteMedia is
				// cleared.
				for (int i = 0; i < mediaimageviewlist.size(); i++) {
					if (mediaimageviewlist.get(i).getVisibility() != View.VISIBLE) {
						mediaimageviewlist.get(i).setVisibility(View.VISIBLE);
						mediaimageviewlist.get(i).setImageBitmap(getPicture(Uri.parse(myNoteMedia.getPath())));

						// Queued here and not in onActivityResult, so only pictures that got a
						// slot are saved with the note.
						noteMediasList.add(myNoteMedia);

						// Remove mode for medias added to the note being edited
						RemoveMediasListener removeMediaListener = new RemoveMediasListener(this, 2, newNoteMediaItem, mediaimageviewlist,
								mediaimageviewlist.get(i));
						mediaimageviewlist.get(i).setOnDeleteListener(removeMediaListener.addNoteMedias(myNoteMedia).addNoteMediasList(noteMediasList));
						break;
					}
					if (i == 2) {
						newNoteMediaItem.getMediaAddimg().setVisibility(View.GONE);
					}
				}
			}
			myNoteMedia = null;
		}

	}

	@Override
	protected void configure() {
		// Set the header configuration
		header.showHomebutton();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Gallery result: a copy shrunk with a 100 by 100 limit is written as <photoid>.png and
		// becomes the picture's path, and a full copy of the chosen file is kept beside it as
		// <photoid>_hd.png.
		if (requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				selectedpictureuri = data.getData();
				if (selectedpictureuri != null) {
					Bitmap photo;
					Random r = new Random();
					// nextInt may be negative, giving names such as -42.png; the same id links the
					// thumbnail to its _hd copy.
					int photoid = r.nextInt();
					photo = PictureUtils.getOrientedShrinkBitmap(this,
							FileUtils.getFileFromUri(this, selectedpictureuri), 100, 100);
					// Save this Bitmap into a temp File and Uri
					try {
						FileOutputStream out;
						out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));
						try {
							photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						} finally {
							// finally closes the stream even when compress throws; PNG ignores the
							// quality value 90.
							out.close();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						// After a write failure myNoteMedia stays unset and no _hd copy is made,
						// so refreshLayout adds nothing.
						return;
					}


					String filePath = getCacheDir() + File.separator + photoid + "_hd.png";
					ExportFileUtils.copyfile(this, selectedpictureuri.toString(), filePath);

					Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));
					// Only the thumbnail's file: URI is stored; refreshLayout picks it up from
					// myNoteMedia.
					myNoteMedia = new NoteMedias();
					myNoteMedia.setPath(uri.toString());

				}
			}
		} else if (requestCode == PICTURE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				Bitmap photo;
				// Camera result: the bitmap comes from the "data" extra and is saved without
				// shrinking and without an _hd copy.
				photo = (Bitmap) data.getExtras().get("data");
				// Save this Bitmap into a temp File and Uri
				Random r = new Random();
				int photoid = r.nextInt();
				try {
					FileOutputStream out;
					out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));
					try {
						photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));
				myNoteMedia = new NoteMedias();
				myNoteMedia.setPath(uri.toString());
			}
		}
	}
}
