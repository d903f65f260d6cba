package fr.torrolix.valbetia.activities.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.listener.OnTabSwicthListener;
import fr.torrolix.valbetia.listener.QuestionListeners;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.MediaPictoView;
import fr.torrolix.valbetia.view.ProfilView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * QuestionActivity
 * 
 * This activity handle the page that show the questions
 * that a child have and which are answered or not
 */
public class QuestionActivity extends ValbetiaActivity implements QuestionInterface {

	private ProfilView				profilvw;

	private Child					child;

	private ViewGroup				nextContentLayout;
	private ViewGroup				previousContentLayout;

	private RobotoTextView			firsttab;
	private RobotoTextView			secondtab;

	/**
	 * Read from the CHILDID extra, which must be present. It is passed on to
	 * QuestionCreationActivity so a new question goes to the same child.
	 */
	private int						cid;

	private Question				currentPickQuestion;

	
	@Override
	protected View createSubPage() {
		//Get the layout inflater
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//Inflate the main view
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_my_questions, null);

		//Find the main interface element
		nextContentLayout = (ViewGroup) mainview.findViewById(R.id.page_my_question_content_next);
		previousContentLayout = (ViewGroup) mainview.findViewById(R.id.page_my_question_content_previous);
		
		firsttab = (RobotoTextView) mainview.findViewById(R.id.page_my_question_firsttab);
		secondtab = (RobotoTextView) mainview.findViewById(R.id.page_my_question_secondtab);
		
		//Get the selected child id
		cid = this.getIntent().getExtras().getInt("CHILDID");

		//Get the selected child
		child = ValbetiaDOI.getChild(cid);

		//Configure the profile view
		this.configureProfileView(mainview);
		
		//Set the first tab as the selected one
		firsttab.setSelected(true);

		//Show the question to be answer
		nextContentLayout.setVisibility(View.VISIBLE);

		//Configure the top tabs
		this.configureTabs();
		
        ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/my_questions");
        
		//Return the obtained page
		return mainview;
	}

	/**
	 * Configure the send questions button
	 * of the profile view
	 * 
	 * @param mainview
	 */
	private void configureProfileView(ViewGroup mainview) {
		profilvw = (ProfilView) mainview.findViewById(R.id.page_my_question_profil);
		
		String buttonText = this.getResources().getString(R.string.my_questions_myquestions_sendquestions);
		// The send button is bound to this child's questions, so child must be loaded before this
		// runs.
		profilvw.setSendButton(new OnSendMailListener(this, OnSendMailListener.ObjectType.QUESTION, child), buttonText);
		profilvw.setChild(child);
	}
	
	/**
	 * Configure the tab view
	 * And the on click listener that
	 * does the tab switch
	 * 
	 */
	private void configureTabs() {
		firsttab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		// The bold face marks the selected tab and matches the first tab being set as selected.
		secondtab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.NORMAL);

		//Create lists that store the tab references 
		//and the content view references
		List<TextView> tabList = new ArrayList<TextView>();
		List<ViewGroup> contentList = new ArrayList<ViewGroup>();

		//Add them to the lists
		tabList.add(firsttab);
		tabList.add(secondtab);
		contentList.add(nextContentLayout);
		contentList.add(previousContentLayout);

		//The click action of the first and second tab
		firsttab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, firsttab, nextContentLayout));
		// Both listeners get the full tab and content lists, so a switch can update every tab and
		// content, not only the clicked one.
		secondtab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, secondtab, previousContentLayout));
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();

		//Update the layout
		this.refreshLayout();
	}

	@Override
	public void refreshLayout() {
		// Only the visible tab is rebuilt. Each rebuild removes all views first, so refreshing
		// twice does not duplicate items.
		super.refreshLayout();

		//Rebuild the content of the visible tab
		if(nextContentLayout.getVisibility() == View.VISIBLE) {
			configureNextContent();
		}
		else if(previousContentLayout.getVisibility() == View.VISIBLE) {
			configurePreviousContent();
		}
	}

	/**
	 * Configure the previous content
	 * This is the questions that
	 * have been answered
	 */
	private void configurePreviousContent() {
		//Empty the previous content layout
		previousContentLayout.removeAllViews();

		//Get the valid question list
		List<Question> questionList = ValbetiaDOI.getValidQuestionListByChild(child, true);

		//Process every question
		for(Question question : questionList) {

			// Only valid questions belong to this tab, even though the list was already requested
			// with true.
			if(question.isValid()) {

				/*** QUESTION SUMMARY ***/

				InfosItemView contentItem = new InfosItemView(this);

				//Set the title text for the current question
				contentItem.setCenterText(R.string.my_questions_myquestions_question);

				//Set the font
				contentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);

				//Get the image view to show the attached medias
				List<MediaPictoView> currentImageViewList = contentItem.getFirstLineMedias();
				Uri currentImageUri;

				//Instanciate an array to store the associated selected pictures
				Collection<QuestionMedias> myLq = question.getMedias();

				// The medias collection is copied to an array so it can be read by position in
				// step with the view list.
				Object[] qmo = myLq.toArray();

				// At most four medias are shown, one per view in the item's media row; get(k)
				// relies on that row holding at least four views. Medias past the fourth are not
				// displayed.
				for(int k = 0 ; k < qmo.length && k < 4 ; k ++) {
					
					//Get the current media to be shown
					final QuestionMedias qm = (QuestionMedias) qmo[k]; 

					currentImageUri = Uri.parse(qm.getPath());

					//Get the current associated view
					MediaPictoView currentImageView = currentImageViewList.get(k);

					//Set the picture
					currentImageView.setImageBitmap(getPicture(currentImageUri));

					currentImageView.setVisibility(View.VISIBLE);

					//Set the listener 
					currentImageView.setOnMediaClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new ImageViewerDialog(QuestionActivity.this, qm.getPath());
						}
					});

					currentImageView.disableCross();

				}

				// With no media the whole row is hidden. With one to three, the add-image slot is
				// INVISIBLE so it still takes its space. With four or more it is GONE.
				if(qmo.length == 0) {
					contentItem.hideMedias();
				}
				else if(qmo.length < 4) {
					contentItem.getMediaAddimg().setVisibility(View.INVISIBLE);
				}
				else {
					contentItem.getMediaAddimg().setVisibility(View.GONE);
				}

				//Set the question text as the first top line
				contentItem.setFirstButtomText(question.getQuestion());

				//Get the bottom info content
				contentItem.getButtomContent1();

				//If it has a date, show it in the bottom content
				if(question.getDate() != null) {
					((TextView) contentItem.findViewById(R.id.infos_item_buttom_date)).setText(ValbetiaUtils.getTextDate(question.getDate()));
					((TextView) contentItem.findViewById(R.id.infos_item_buttom_date)).setVisibility(View.VISIBLE);
				}

				//Add it to the view and set listeners
				previousContentLayout.addView(contentItem);

				/*** ANSWERS DETAIL ***/
				
				InfosItemView answerItem = new InfosItemView(this);
				// answerItem is always created and given to the remove listener, but it is added
				// to the layout only when an answer exists.
				if(question.getAnswer() != null) {
					//Remove the bottom line
					contentItem.setButtomSeparatorVisible(false);
					
					//Configure the answer item
					answerItem.setCenterText(R.string.my_questions_myquestions_answer);
					answerItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
					answerItem.setFirstButtomText(question.getAnswer());
					
					previousContentLayout.addView(answerItem);
				}
				
				contentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
				// The answer item is handed over with the question so that both can be removed
				// together.
				contentItem.getRightFirstBtn().setOnClickListener(new RemoveItemOnClickListener(this, previousContentLayout, contentItem).addQuestion(question, answerItem));
			}
		}
	}

	

	/**
	 * Show the unanswered questions
	 */
	private void configureNextContent() {
		//Empty the next content layout
		nextContentLayout.removeAllViews();

		//Get the question list
		List<Question> questionList = ValbetiaDOI.getValidQuestionListByChild(child, false);

		//Add a new content Item
		InfosItemView nextContentTitleItem = new InfosItemView(this);
		// The click listener is set on the whole title item, so tapping anywhere on it opens the
		// creation page, not only the + icon.
		nextContentTitleItem.setTitleText(R.string.my_questions_myquestions_addquestion);

		//Add a + icon
		nextContentTitleItem.getCenterLeftButton().setImageResource(R.drawable.picto_bt_action_small_add);

		//And its click listener
		nextContentTitleItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuestionActivity.this, QuestionCreationActivity.class);
				intent.putExtra("CHILDID", cid);

				startActivityForResult(intent, 1);
			}
		});

		//Set the content item to have content
		nextContentLayout.addView(nextContentTitleItem);

		//Process each question
		for(Question question : questionList) {

			// Only questions that are not valid belong to this tab; configurePreviousContent shows
			// the valid ones.
			if(!question.isValid()) {

				//Create the question view
				InfosItemView questionContentItem = new InfosItemView(this);

				//Set the title text for the current question
				questionContentItem.setCenterText(R.string.my_questions_myquestions_question);

				//Set the font
				questionContentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);

				//Get the image view to show the attached medias
				List<MediaPictoView> currentImageViewList = questionContentItem.getFirstLineMedias();
				Uri currentImageUri;
				QuestionMedias qm;

				//Instanciate an array to store the associated selected pictures
				List<QuestionMedias> myList = new ArrayList<QuestionMedias>(question.getMedias());

				for(int k = 0 ; k < myList.size() && k < 4 ; k++) {

					// A media that fails to load is skipped and its view is not made visible, so
					// the remaining medias are still shown.
					try {
						
						//Get the current media to be shown
						qm = myList.get(k); 

						// A media with a null path gets no picture and no viewer listener.
						if(qm.getPath() != null) {

							currentImageUri = Uri.parse(qm.getPath());

							//Get the current associated view
							MediaPictoView currentImageView = currentImageViewList.get(k);

							//Set the picture
							currentImageView.setImageBitmap(getPicture(currentImageUri));

							currentImageView.setVisibility(View.VISIBLE);

							//Set the listener
							final QuestionMedias qm2 = qm;
							currentImageView.setOnMediaClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new ImageViewerDialog(QuestionActivity.this, qm2.getPath());
								}
							});

							currentImageView.disableCross();

						}

					}
					catch(Exception e) {}
				}

				if(myList.size() == 0) {
					questionContentItem.hideMedias();
				}
				else if(myList.size() < 4) {
					questionContentItem.getMediaAddimg().setVisibility(View.INVISIBLE);
				}
				else {
					questionContentItem.getMediaAddimg().setVisibility(View.GONE);
				}

				//Handle the actions associated with this question
				questionContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit); // Bouton EDIT
				questionContentItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(this, child).addQuestion(question));

				questionContentItem.getRightThirdBtn().setImageResource(R.drawable.check_action_button); // Bouton CHECK
				questionContentItem.getRightThirdBtn().setOnClickListener(new OnCheckListener(this, question));

				//If it has a date, show it in the bottom content
				if(question.getDate() != null) {
					((TextView) questionContentItem.findViewById(R.id.infos_item_buttom_date)).setText(ValbetiaUtils.getTextDate(question.getDate()));
					((TextView) questionContentItem.findViewById(R.id.infos_item_buttom_date)).setVisibility(View.VISIBLE);
				}

				//Set the question text as the first top line
				questionContentItem.setFirstButtomText(question.getQuestion());

				//Get the bottom info content
				questionContentItem.getButtomContent1();

				//Add it to the view and set listeners
				nextContentLayout.addView(questionContentItem);

				//Create the answer view
				InfosItemView answerContentItem = new InfosItemView(this);

				/*** ANSWER ***/
				if(question.getAnswer() == null) {
					// Unanswered questions get the answer button. Answered ones get an answer item
					// with its own edit button.
					setAnswerButton(questionContentItem, question);
				}
				else {
					//Create an answer presentation view
					questionContentItem.setButtomSeparatorVisible(false);

					answerContentItem.setCenterText(R.string.my_questions_myquestions_answer);
					answerContentItem.getCentertext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
					answerContentItem.setFirstButtomText(question.getAnswer());

					//Add the edit button
					answerContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit); // Update Bouton
					answerContentItem.getRightFirstBtn().setOnClickListener(QuestionListeners.getOnClickEditAnswerListener(this, question));

					//Add the answer view
					nextContentLayout.addView(answerContentItem);
				}
				questionContentItem.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_delete); // Delete Bouton
				// In this tab delete is on the second right button, because the first holds edit.
				// In the previous tab delete is on the first.
				questionContentItem.getRightSecondBtn().setOnClickListener(new RemoveItemOnClickListener(this, nextContentLayout, questionContentItem).addQuestion(question, answerContentItem));
			}
		}
	}

	/**
	 * Configure the button
	 * that handle the answer
	 * receiving
	 * 
	 * @param contentItem
	 * @param question
	 */
	private void setAnswerButton(InfosItemView contentItem, Question question) {
		contentItem.getButtomBtn().setText(R.string.my_questions_myquestions_answer);
		contentItem.getButtomBtn().setOnClickListener(QuestionListeners.getOnClickAnswerListener(this,question));
	}

	
	@Override
	protected void configure() {
		header.showHomebutton();
	}
	
	@Override
	protected int getMenuResource() {
		return R.menu.menu_question;
	}
	
	/**
	 * Hande the menu options
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
    	
    	//Add a question, launch new activity
    	if(item.getItemId() == R.id.menu_question_add) {
        	Intent intent = new Intent(QuestionActivity.this, QuestionCreationActivity.class);
			intent.putExtra("CHILDID", cid);
			
			startActivityForResult(intent, 1);
    	}
    	//Get the family question
    	else if(item.getItemId() == R.id.menu_question_family) {
    		Intent intent = new Intent(QuestionActivity.this,QuestionFamilyActivity.class);
    		startActivityForResult(intent, 1);
    	}
    	else {
    		// handled starts true, so this returns exactly what the superclass returns.
    		handled &= super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//Picture picked from the gallery
		if(requestCode == CHOOSEN_PICTURE_FILE_RESULTCODE) {
			// Code 32 is the gallery pick and code 64 is the camera; both must match the codes
			// used when starting those pickers. Request code 1 is only passed to super.
			if (resultCode == Activity.RESULT_OK) {

				selectedpictureuri = data.getData();
				
				if(selectedpictureuri != null) {
					try {
						
						//Create a bitmap and store the URI
						Bitmap photo =PictureUtils.getOrientedShrinkBitmap(this, FileUtils.getFileFromUri(this, selectedpictureuri), 100,100);
						
						//Generate a random numerical id to save the cache picture
						Random rn = new Random();
						// nextInt can be negative, giving file names such as "-42.png". The same
						// id yields the same cache file name.
						int photoid = rn.nextInt();
						
						//Store it to the cache directory
						FileOutputStream out = new FileOutputStream(new File(getCacheDir(), photoid+".png"));
						try {
							//Save as a PNG with 90% quality
							photo.compress(Bitmap.CompressFormat.PNG, 90, out);
						} finally {
							// The 90 given to compress is ignored for PNG, which is lossless.
							out.close();
						}
						
						//Add the image uri into the list
						Uri uri = Uri.fromFile(new File(getCacheDir(), photoid+".png"));
						
						QuestionMedias questionMedias = new QuestionMedias();
						questionMedias.setPath(uri.toString());
						// currentPickQuestion must have been set through setCurrentPickQuestion
						// before the picker returned, or the media is attached to null.
						ValbetiaDOI.addQuestionMedias(currentPickQuestion, questionMedias);
						
					}
					catch (Exception e) {
						e.printStackTrace();
						// On any failure nothing is added to the question and the selected uri is
						// cleared.
						selectedpictureuri = null;
					}
				}
			}
		}
		//Picture taken with the camera
		else if(requestCode == PICTURE_RESULTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					//Create a bitmap and store the URI
					Bitmap photo = (Bitmap) data.getExtras().get("data"); 
					
					//Generate a random numerical id to save the cache picture
					Random rn = new Random();
					int photoid = rn.nextInt();
					
					//Store it to the cache directory
					FileOutputStream out = new FileOutputStream(new File(getCacheDir(), photoid+".png"));
					try {
						//Return a PNG with 90% quality
						photo.compress(Bitmap.CompressFormat.PNG, 90, out);
					} finally {
						out.close();
					}
					
					//Add the image uri into the list
					Uri uri = Uri.fromFile(new File(getCacheDir(), photoid+".png"));
					
					QuestionMedias questionMedias = new QuestionMedias();
					questionMedias.setPath(uri.toString());
					// Like the gallery branch, this attaches the file to whatever
					// currentPickQuestion holds when the result arrives.
					ValbetiaDOI.addQuestionMedias(currentPickQuestion, questionMedias);
					
				}
				catch(Exception e) {
					e.printStackTrace();
					// This clears the same field as the gallery branch, although this branch never
					// sets it.
					selectedpictureuri = null;
				}
			}
		}
	}

	@Override
	public void setCurrentPickQuestion(Question question) {
		this.currentPickQuestion = question;
	}

	@Override
	public ValbetiaActivity getActivity() {
		return this;
	}
}
