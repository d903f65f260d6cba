/*
 * Shows a child's development notes as a list of rows, each with up to four picture thumbnails and
 * edit and delete buttons, plus a separate row that opens DevelopmentCreationActivity to add a
 * note. createSubPage reads the CHILDID extra into cid and child, then builds the header, the mail
 * button and the add row once. It then calls requestRefresh, which rebuilds every note row through
 * refreshLayout. The child and cid fields are shared by the note rows, the add row and the mail
 * button. onActivityResult turns a gallery or camera picture into a small PNG in the cache
 * directory and attaches it to pickNote.
 */
package fr.torrolix.valbetia.activities.development;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import fr.torrolix.valbetia.doi.objects.Note;
import fr.torrolix.valbetia.doi.objects.NoteMedias;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;
import fr.torrolix.valbetia.view.ProfilView;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DevelopmentActivity extends ValbetiaActivity {

	/** Title text */
	private TextView title;

	/** Layout to precise the profil */
	private ProfilView profilvw;

	/**
	 * Receives one row per note; it is emptied and refilled by each refreshLayout call and is also
	 * handed to each row's RemoveItemOnClickListener.
	 */
	private ViewGroup contentlayout;

	/**
	 * Holds only the add-note row built by addAdditionItem.
	 */
	private ViewGroup addlayout;

	/**
	 * Child loaded from cid; notes are read for it, and default notes are stored on it.
	 */
	private Child child;

	private int cid;

	/**
	 * Note that onActivityResult attaches picked media to through ValbetiaDOI.addNoteMedias.
	 */
	private Note pickNote;
	
	@Override
	protected View createSubPage() {
		// Inflate layout for the main contener
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the fill-parent layout params are set by hand right after.
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_development_datas, null);
		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		{
			// Retrieve layout and views : attach layout
			contentlayout = (ViewGroup) mainview.findViewById(R.id.page_development_content_layout);
			addlayout = (ViewGroup) mainview.findViewById(R.id.page_development_add_layout);
			title = (TextView) mainview.findViewById(R.id.page_development_title);
			profilvw = (ProfilView) mainview.findViewById(R.id.page_development_profil);

			// Retrieve the child activity to display
			cid = getIntent().getExtras().getInt("CHILDID");
			// The starting intent must carry a CHILDID int extra; a bundle without that key yields
			// 0.
			child = ValbetiaDOI.getChild(cid);

			title.setText(R.string.dev_datas_developmentdata_title);
			profilvw.setChild(child);

			String buttonText = getResources().getString(R.string.dev_datas_developmentdata_sendmail);
			// The mail button is bound to the whole note list of this child (LISTNOTE), not to one
			// note.
			profilvw.setSendButton(new OnSendMailListener(this, OnSendMailListener.ObjectType.LISTNOTE, child), buttonText);
			addAdditionItem();
			// Builds the note rows now; the add row lives in a separate layout, so removeAllViews
			// in refreshLayout never removes it.
			requestRefresh();
		}

		// Trace a page view
		ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/development_data");

		return mainview;
	}

	/**
	 * Builds the row that starts DevelopmentCreationActivity for this child with request code 1;
	 * no NOTEID is passed, so the creation screen reads it as 0.
	 */
	private void addAdditionItem() {
		InfosItemView additem = new InfosItemView(this);
		additem.setBackgroundResource(R.drawable.bgd_list);
		additem.setTitleText(R.string.dev_datas_developmentdata_addnote);
		additem.getCenterLeftButton().setImageResource(R.drawable.picto_bt_action_small_add);
		additem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DevelopmentActivity.this, DevelopmentCreationActivity.class);
				intent.putExtra("CHILDID", cid);
				startActivityForResult(intent, 1);
			}
		});

		addlayout.addView(additem);
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		refreshLayout();

	}

	@Override
	public void refreshLayout() {
		super.refreshLayout();
		// Remove all of them
		contentlayout.removeAllViews();

		// Collect the list of notes associated to the child
		List<Note> noteList = ValbetiaDOI.getChildNotes(child);
		// Sorted by Note's natural ordering; the loop below walks the list backwards, so the last
		// note in that order is shown at the top.
		Collections.sort(noteList);

		// A child with no notes gets three default notes stored through ValbetiaDOI.
		if(noteList == null || noteList.size() == 0){
			// Stores three notes from string resources, then reads the list again so those notes
			// are displayed in this same pass.
			addDefautNotes();
			noteList = ValbetiaDOI.getChildNotes(child);
			Collections.sort(noteList);
		}
		for (int i = noteList.size() - 1; i >= 0; i--) {
			Note note = noteList.get(i);
			InfosItemView itemvw = new InfosItemView(this);
			itemvw.setBackgroundResource(R.drawable.bgd_list);
			itemvw.setTitleText(note.getTitle());
			if(note.getDate() != null){
				itemvw.setSubTitleText(ValbetiaUtils.getTextDate(note.getDate()));
			}
			List<MediaPictoView> mediaPictoViewlist = new ArrayList<MediaPictoView>();
			mediaPictoViewlist.add(itemvw.getButtomcontentimg1());
			mediaPictoViewlist.add(itemvw.getButtomcontentimg2());
			mediaPictoViewlist.add(itemvw.getButtomcontentimg3());
			mediaPictoViewlist.add(itemvw.getButtomcontentimg4());
			Collection<NoteMedias> noteMediaCollection = note.getPictures();
			Object[] noteMediasArray = noteMediaCollection.toArray();
			// Only the first four pictures, in the collection's iteration order, get a thumbnail;
			// any others are not shown in the list.
			for (int k = 0; k < noteMediasArray.length && k < 4; k++) {
				final NoteMedias noteMedia = (NoteMedias) noteMediasArray[k];
				Uri currentImageUri = Uri.parse(noteMedia.getPath());
				final MediaPictoView currentImageView = mediaPictoViewlist.get(k);

				// getPicture turns the stored path URI into the bitmap; a slot is made visible
				// only when it receives a picture.
				currentImageView.setImageBitmap(getPicture(currentImageUri));
				currentImageView.setVisibility(View.VISIBLE);
				currentImageView.setOnMediaClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ImageViewerDialog(DevelopmentActivity.this, noteMedia.getPath());
					}
				});
				currentImageView.disableCross();
			}
			// The add-picture button is never usable here: with no pictures the whole media area
			// is hidden, with one to three the button stays INVISIBLE and still takes up space,
			// and with four or more it is GONE.
			if(noteMediasArray.length == 0){
				itemvw.hideMedias();
			}
			else if(noteMediasArray.length < 4){
				itemvw.getMediaAddimg().setVisibility(View.INVISIBLE);
			}
			else{
				itemvw.getMediaAddimg().setVisibility(View.GONE);
			}

			itemvw.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
			// Each row gets its own edit and delete listeners bound to this note; the delete
			// listener also receives the content layout and this row view.
			itemvw.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(DevelopmentActivity.this, child).addNote(note));

			itemvw.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
			itemvw.getRightSecondBtn().setOnClickListener(new RemoveItemOnClickListener(DevelopmentActivity.this, contentlayout, itemvw).addNote(note));

			itemvw.getButtomContent1();
			itemvw.setSecondButtomText(note.getText());
			contentlayout.addView(itemvw);
		}
	}

	/**
	 * Called only when the child has no notes, so deleting every note makes the next refresh store
	 * these three again. They carry a title and text, but no date and a null media list.
	 */
	private void addDefautNotes() {
		Note myNote = new Note();
		myNote.setTitle(getResources().getString(R.string.development_data_1_title));
		myNote.setText(getResources().getString(R.string.development_data_1_description));
		ValbetiaDOI.addNote(myNote, null, child);

		Note myNote1 = new Note();
		myNote1.setTitle(getResources().getString(R.string.development_data_2_title));
		myNote1.setText(getResources().getString(R.string.development_data_2_description));
		ValbetiaDOI.addNote(myNote1, null, child);

		Note myNote2 = new Note();
		myNote2.setTitle(getResources().getString(R.string.development_data_3_title));
		myNote2.setText(getResources().getString(R.string.development_data_3_description));
		ValbetiaDOI.addNote(myNote2, null, child);
	}

	@Override
	protected void configure() {
		// Set the header configuration
		header.showHomebutton();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the picked image is shrunk by PictureUtils with a 100 by 100 limit,
		// saved as PNG in the cache directory and attached to pickNote.
		if (requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				selectedpictureuri = data.getData();	
				if (selectedpictureuri != null) {
					NoteMedias noteMedias;
					Bitmap photo;
					try {
						photo = PictureUtils.getOrientedShrinkBitmap(this,
								FileUtils.getFileFromUri(this, selectedpictureuri), 100, 100);
						// Save this Bitmap into a temp File and Uri
						Random r = new Random();
						// nextInt covers the whole int range, so a name can be negative, such as
						// -1532.png, and a repeated number overwrites an earlier file.
						int photoid = r.nextInt();

						FileOutputStream out;
						out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));
						// PNG is lossless, so the quality value 90 has no effect on the output.
						photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.close();

						// The stored path is the file: URI string of the cache copy, which the
						// list later parses back with Uri.parse.
						Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));
						noteMedias = new NoteMedias();
						noteMedias.setPath(uri.toString());

						ValbetiaDOI.addNoteMedias(pickNote, noteMedias);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in the decode, the write or the store drops the picture and
						// clears the shared selected URI.
						selectedpictureuri = null;
					}

				}
			}
		} else if (requestCode == PICTURE_RESULTCODE) {
			if (resultCode == RESULT_OK) {
				Bitmap photo;
				try {
					// Camera result: the bitmap comes from the intent's "data" extra and is saved
					// the same way as a gallery pick, without further shrinking.
					photo = (Bitmap) data.getExtras().get("data");
					// Save this Bitmap into a temp File and Uri
					Random r = new Random();
					int photoid = r.nextInt();

					FileOutputStream out;
					out = new FileOutputStream(new File(getCacheDir(), photoid + ".png"));
					photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();

					Uri uri = Uri.fromFile(new File(getCacheDir(), photoid + ".png"));
					NoteMedias noteMedias = new NoteMedias();
					noteMedias.setPath(uri.toString());

					ValbetiaDOI.addNoteMedias(pickNote, noteMedias);
				} catch (Exception e) {
					e.printStackTrace();
					selectedpictureuri = null;
				}

			}
		}
	}

}
