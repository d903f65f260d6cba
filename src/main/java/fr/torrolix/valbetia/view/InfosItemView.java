/*
 * Builds a reusable list-row view by inflating one fixed layout into itself and caching references
 * to its many sub-widgets, then exposes setters and getters that fill those widgets and toggle
 * their visibility. The constructor must inflate before looking up widgets; every other method
 * relies on the cached references that lookup fills. Setters treat a resource id above zero, or a
 * non-null (often also non-empty) string, as content to show and anything else as a request to
 * hide, while many getters make their widget visible as a side effect before returning it. One
 * right-only mode rewrites layout parameters and hides the left and center areas, and nothing here
 * switches it back.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;

import java.util.ArrayList;
import java.util.List;

public class InfosItemView extends RelativeLayout {

	/**
	 * Widget references filled once by initWidgets; they stay null until the constructor has
	 * inflated the layout, and a lookup whose id is absent from the layout leaves its field null,
	 * so the first call touching it throws.
	 */
	private ViewGroup topcontentlayout;
	private ImageView leftpreview;
	private MediaPictoView rightpreview;
	private ImageView leftcenterpreview;
	private ImageView centerLeftButton ;
	private ImageButton firstrightbtn;
	private ImageButton secondrightbtn;
	private ImageButton thirdrightbtn;
	private TextView centertext;
	private ViewGroup titleslayout;
	private TextView titletext;
	private TextView subtitletext;
	private ViewGroup centerContextLayout;
	private TextView centerfirsttext;
	private TextView centersecondtext;
	private TextView centerthirdtext;
	private ViewGroup centerlayout;
	private ViewGroup leftlayout;
	private ViewGroup rightlayout;
	private ViewGroup righttextlayout;
	private TextView righttext;
	private TextView rightComment;
	private EditText firstedit;
	private EditText secondedit;
	private Button firstcenterbtn;
	private Button secondcenterbtn;
	private Spinner rightspinner;
	private ViewGroup buttomcontent1;
	private ViewGroup buttomcontent2;
	private TextView buttomfirsttext;
	private TextView buttomsecondtext;
	private Button buttombtn;
	private TextView actionbtn;
	private ImageView mediaAddimg;
	private ImageView mediaAddimg2;
	private MediaPictoView buttomImageLayout1;
	private MediaPictoView buttomImageLayout2;
	private MediaPictoView buttomImageLayout3;
	private MediaPictoView buttomImageLayout4;
	private MediaPictoView buttomImageLayout5;
	private MediaPictoView buttomImageLayout6;
	private MediaPictoView buttomImageLayout7;
	private MediaPictoView buttomImageLayout8;
	private TextView righttitletext;
	private EditText buttomEdit;
	private Spinner buttomSpinner;
	private View buttomSeparator;

	/**
	 * Passes null attributes, so the view gets only what the inflated layout itself declares.
	 */
	public InfosItemView(Context context) {
		this(context, null);
	}

	public InfosItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first: findViewById in initWidgets can only find children once the
		// layout has been added under this view.
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated hierarchy directly as children of this
		// RelativeLayout.
		inflater.inflate(R.layout.view_infos_item, this);
	}

	protected void initWidgets() {
		// Each cast must match the widget class declared in the layout; a mismatch throws
		// ClassCastException at construction time.
		topcontentlayout = (ViewGroup) findViewById(R.id.infos_item_top_content_layout);
		leftpreview = (ImageView) findViewById(R.id.infos_item_left_preview);
		rightpreview = (MediaPictoView) findViewById(R.id.infos_item_right_preview);
		leftcenterpreview = (ImageView) findViewById(R.id.infos_item_center_leftpreview);
		centerLeftButton = (ImageView) findViewById(R.id.infos_item_center_leftbtn);
		firstrightbtn = (ImageButton) findViewById(R.id.infos_item_right_firstbtn);
		secondrightbtn = (ImageButton) findViewById(R.id.infos_item_right_secondbtn);
		thirdrightbtn = (ImageButton) findViewById(R.id.infos_item_right_thirdbtn);
		centertext = (TextView) findViewById(R.id.infos_item_center_text);
		titleslayout = (ViewGroup) findViewById(R.id.infos_item_titles_layout);
		titletext = (TextView) findViewById(R.id.infos_item_center_title);
		subtitletext = (TextView) findViewById(R.id.infos_item_center_subtitle);
		centerContextLayout = (ViewGroup) findViewById(R.id.infos_item_center_context_layout);
		centerfirsttext = (TextView) findViewById(R.id.infos_item_center_first_text);
		centersecondtext = (TextView) findViewById(R.id.infos_item_center_second_text);
		centerthirdtext=(TextView) findViewById(R.id.infos_item_center_third_text);
		centerlayout = (ViewGroup) findViewById(R.id.infos_item_center_layout);
		leftlayout = (ViewGroup) findViewById(R.id.infos_item_left_layout);
		rightlayout = (ViewGroup) findViewById(R.id.infos_item_right_layout);
		righttitletext = (TextView) findViewById(R.id.infos_item_right_title_text);
		righttextlayout = (ViewGroup) findViewById(R.id.infos_item_right_text_layout);
		righttext = (TextView) findViewById(R.id.infos_item_right_text);
		rightComment=(TextView) findViewById(R.id.infos_item_right_comment);
		firstedit = (EditText) findViewById(R.id.infos_item_center_first_edit);
		secondedit = (EditText) findViewById(R.id.infos_item_center_second_edit);
		firstcenterbtn = (Button) findViewById(R.id.infos_item_center_first_btn);
		secondcenterbtn = (Button) findViewById(R.id.infos_item_center_second_btn);
		rightspinner = (Spinner) findViewById(R.id.infos_item_right_spinner);
		buttomcontent1 = (ViewGroup) findViewById(R.id.infos_item_buttom_media_content_1);
		buttomcontent2 = (ViewGroup) findViewById(R.id.infos_item_buttom_media_content_2);
		buttomfirsttext = (TextView) findViewById(R.id.infos_item_buttom_firsttext);
		buttomsecondtext = (TextView) findViewById(R.id.infos_item_buttom_secondtext);
		buttombtn = (Button) findViewById(R.id.infos_item_buttom_btn);
		actionbtn = (TextView) findViewById(R.id.infos_item_center_action_btn);
		mediaAddimg = (ImageView) findViewById(R.id.infos_item_buttom_media_add);
		mediaAddimg2 = (ImageView) findViewById(R.id.infos_item_buttom_media_add_2);
		buttomImageLayout1 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img1);
		buttomImageLayout2 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img2);
		buttomImageLayout3 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img3);
		buttomImageLayout4 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img4);
		buttomImageLayout5 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img5);
		buttomImageLayout6 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img6);
		buttomImageLayout7 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img7);
		buttomImageLayout8 = (MediaPictoView) findViewById(R.id.infos_item_buttom_media_img8);
		buttomEdit=(EditText) findViewById(R.id.infos_item_buttom_edit);
		buttomSpinner=(Spinner) findViewById(R.id.infos_item_buttom_spinner);
		buttomSeparator=(View) findViewById(R.id.infos_item_buttom_separator);

	}

	/**
	 * Ids of zero or below hide the image with INVISIBLE, so it keeps its space; the text setters
	 * below use GONE and collapse instead.
	 */
	public void setLeftPreview(int resId) {
		if (resId > 0) {
			leftpreview.setVisibility(View.VISIBLE);
			leftpreview.setImageResource(resId);
		} else {
			leftpreview.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftPreviewVisible(int visibility) {
		leftpreview.setVisibility(visibility);
	}

	public void setRightPreview(int resId) {
		if (resId > 0) {
			rightpreview.setVisibility(View.VISIBLE);
			rightpreview.setImageResource(resId);
		} else {
			rightpreview.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftCenterPreview(int resId) {
		if (resId > 0) {
			leftcenterpreview.setVisibility(View.VISIBLE);
			leftcenterpreview.setImageResource(resId);
		} else {
			leftcenterpreview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A positive id shows the text; zero or below collapses it with GONE.
	 */
	public void setCenterText(int resId) {
		if (resId > 0) {
			centertext.setVisibility(View.VISIBLE);
			centertext.setText(resId);
		} else {
			centertext.setVisibility(View.GONE);
		}
	}

	/**
	 * Null and empty strings both count as absent, so setCenterText("") hides the text rather than
	 * showing a blank line.
	 */
	public void setCenterText(String text) {
		if (text != null && text.length()>0) {
			centertext.setVisibility(View.VISIBLE);
			centertext.setText(text);
		} else {
			centertext.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the first text also reveals its shared context container; hiding it collapses that
	 * container too, whatever the state of the third text.
	 */
	public void setFirstCenterText(int resId) {
		if (resId > 0) {
			centerContextLayout.setVisibility(View.VISIBLE);
			centerfirsttext.setVisibility(View.VISIBLE);
			centerfirsttext.setText(resId);
		} else {
			centerfirsttext.setVisibility(View.GONE);
			centerContextLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike most string setters, only null hides here: an empty string still makes the text and
	 * its container visible.
	 */
	public void setFirstCenterText(String text) {
		if (text != null) {
			centerContextLayout.setVisibility(View.VISIBLE);
			centerfirsttext.setVisibility(View.VISIBLE);
			centerfirsttext.setText(text);
		} else {
			centerfirsttext.setVisibility(View.GONE);
			centerContextLayout.setVisibility(View.GONE);

		}
	}
	/**
	 * Mirrors setFirstCenterText for the third text, including collapsing the shared context
	 * container on hide, so whichever of the two is hidden last decides the container's state.
	 */
	public void setThirdCenterText(int resId){
		if (resId > 0) {
			centerContextLayout.setVisibility(View.VISIBLE);
			centerthirdtext.setVisibility(View.VISIBLE);
			centerthirdtext.setText(resId);
		} else {
			centerthirdtext.setVisibility(View.GONE);
			centerContextLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only null hides; an empty string keeps the container and text visible.
	 */
	public void setThirdCenterText(String text){
		if (text != null) {
			centerContextLayout.setVisibility(View.VISIBLE);
			centerthirdtext.setVisibility(View.VISIBLE);
			centerthirdtext.setText(text);
		} else {
			centerthirdtext.setVisibility(View.GONE);
			centerContextLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Toggles only the second text and never touches the context container, so it does not reveal
	 * it when the first and third are hidden.
	 */
	public void setSecondCenterText(int resId) {
		if (resId > 0) {
			centersecondtext.setVisibility(View.VISIBLE);
			centersecondtext.setText(resId);
		} else {
			centersecondtext.setVisibility(View.GONE);
		}
	}

	public TextView getCentersecondtext() {
		return centersecondtext;
	}

	public void setSecondCenterText(String text) {
		if (text != null&&text.length()>0) {
			centersecondtext.setVisibility(View.VISIBLE);
			centersecondtext.setText(text);
		} else {
			centersecondtext.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the title also reveals the titles container, but hiding only collapses the title
	 * itself; the container stays visible even when title and subtitle are both gone.
	 */
	public void setTitleText(int resId) {
		if (resId > 0) {
			titletext.setVisibility(View.VISIBLE);
			// The bold typeface is reapplied on each call that shows the title.
			titletext.setTypeface(ValbetiaApplication.getRobotoFont(),Typeface.BOLD);
			titleslayout.setVisibility(View.VISIBLE);
			titletext.setText(resId);
		} else {
			titletext.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String text) {
		if (text != null&&text.length()>0) {
			titletext.setVisibility(View.VISIBLE);
			titletext.setTypeface(ValbetiaApplication.getRobotoFont(),Typeface.BOLD);
			titleslayout.setVisibility(View.VISIBLE);
			titletext.setText(text);
		} else {
			titletext.setVisibility(View.GONE);
		}
	}

	/**
	 * Like the title, a positive id reveals the shared titles container, and hiding leaves that
	 * container untouched.
	 */
	public void setSubTitleText(int resId) {
		if (resId > 0) {
			subtitletext.setVisibility(View.VISIBLE);
			titleslayout.setVisibility(View.VISIBLE);
			subtitletext.setText(resId);
		} else {
			subtitletext.setVisibility(View.GONE);
		}
	}

	public void setSubTitleText(String text) {
		if (text != null&&text.length()>0) {
			titleslayout.setVisibility(View.VISIBLE);
			subtitletext.setVisibility(View.VISIBLE);
			subtitletext.setText(text);
		} else {
			subtitletext.setVisibility(View.GONE);
		}
	}
	
	public ViewGroup getTitlesLayout(){
		return titleslayout;
	}
	
	public ViewGroup getCenterContextLayout(){
		return centerContextLayout;
	}

	/**
	 * Reveals the right text container when showing; on hide only the text collapses and the
	 * container keeps its visibility, which matters because adjustRightLayout also relies on it.
	 */
	public void setRightText(int resId) {
		if (resId > 0) {
			righttextlayout.setVisibility(View.VISIBLE);
			righttext.setVisibility(View.VISIBLE);
			righttext.setText(resId);
		} else {
			righttext.setVisibility(View.GONE);
		}
	}

	public void setRightText(String text) {
		if (text != null&&text.length()>0) {
			righttextlayout.setVisibility(View.VISIBLE);
			righttext.setVisibility(View.VISIBLE);
			righttext.setText(text);
		} else {
			righttext.setVisibility(View.GONE);
		}
	}

	/**
	 * Pairs the center text with the first edit field: both appear together for a positive id and
	 * both collapse otherwise.
	 */
	public void setEditvwTitle(int resId) {
		if (resId > 0) {
			centertext.setVisibility(View.VISIBLE);
			firstedit.setVisibility(View.VISIBLE);
			centertext.setText(resId);
		} else {
			firstedit.setVisibility(View.GONE);
			centertext.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps the edit field for the spinner: a positive id hides the first edit and shows the
	 * spinner, while an id of zero or below hides the spinner and text but leaves the edit field
	 * as it was.
	 */
	public void setSpinnervwTitle(int resId) {
		if (resId > 0) {
			firstedit.setVisibility(View.GONE);
			centertext.setVisibility(View.VISIBLE);
			rightspinner.setVisibility(View.VISIBLE);
			centertext.setText(resId);
		} else {
			rightspinner.setVisibility(View.GONE);
			centertext.setVisibility(View.GONE);
		}
	}

	public void setFirstButtomText(int resId) {
		if (resId > 0) {
			buttomfirsttext.setVisibility(View.VISIBLE);
			buttomfirsttext.setText(resId);
		} else {
			buttomfirsttext.setVisibility(View.GONE);
		}
	}

	public void setFirstButtomText(String text) {
		if (text != null&&text.length()>0) {
			buttomfirsttext.setVisibility(View.VISIBLE);
			buttomfirsttext.setText(text);
		} else {
			buttomfirsttext.setVisibility(View.GONE);
		}
	}
	
	public TextView getFirstButtomTest(){
		return buttomfirsttext;
	}

	public void setSecondButtomText(int resId) {
		if (resId > 0) {
			buttomsecondtext.setVisibility(View.VISIBLE);
			buttomsecondtext.setText(resId);
		} else {
			buttomsecondtext.setVisibility(View.GONE);
		}
	}

	public void setSecondButtomText(String text) {
		if (text != null&&text.length()>0) {
			buttomsecondtext.setVisibility(View.VISIBLE);
			buttomsecondtext.setText(text);
		} else {
			buttomsecondtext.setVisibility(View.GONE);
		}
	}	

	public void setActionButtonText(int resId) {
		if (resId > 0) {
			actionbtn.setVisibility(View.VISIBLE);
			actionbtn.setText(resId);
		} else {
			actionbtn.setVisibility(View.GONE);
		}
	}

	public void setActionButtonText(String text) {
		if (text != null&&text.length()>0) {
			actionbtn.setVisibility(View.VISIBLE);
			actionbtn.setText(text);
		} else {
			actionbtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The icon goes in the trailing (right) slot of the action text. setCompoundDrawables draws
	 * nothing without bounds, so a fixed 30 by 30 pixel box is set first; it is in raw pixels, not
	 * density-independent units, so its on-screen size varies with screen density.
	 */
	public void setActionButtonPreview(int resId) {
		if (resId > 0) {
			Drawable img = getContext().getResources().getDrawable(resId);
			img.setBounds(0, 0, 30, 30);
			actionbtn.setVisibility(View.VISIBLE);
			actionbtn.setCompoundDrawables(null, null, img, null);
		} else {
			// Hiding uses INVISIBLE here, unlike setActionButtonText which uses GONE for the same
			// widget.
			actionbtn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void ShowFirstEdit(){
		firstedit.setVisibility(View.VISIBLE);
	}
	
	public void ShowSecondEdit(){
		secondedit.setVisibility(View.VISIBLE);
	}

	/**
	 * Getters of this kind make their widget visible before returning it, so calling one only to
	 * inspect a widget will also reveal it on screen.
	 */
	public MediaPictoView getRightPreview() {
		rightpreview.setVisibility(View.VISIBLE);
		return rightpreview;
	}
	
	public ImageView getLeftCenterPreview() {
		leftcenterpreview.setVisibility(View.VISIBLE);
		return leftcenterpreview;
	}

	public EditText getFirstEdit() {
		firstedit.setVisibility(View.VISIBLE);
		return firstedit;
	}

	public EditText getSecondEdit() {
		secondedit.setVisibility(View.VISIBLE);
		return secondedit;
	}

	public Button getCenterFirstBtn() {
		firstcenterbtn.setVisibility(View.VISIBLE);
		return firstcenterbtn;
	}

	public Button getCenterSecondBtn() {
		secondcenterbtn.setVisibility(View.VISIBLE);
		return secondcenterbtn;
	}

	public Spinner getRightSpinner() {
		rightspinner.setVisibility(View.VISIBLE);
		return rightspinner;
	}

	public Button getButtomBtn() {
		buttombtn.setVisibility(View.VISIBLE);
		return buttombtn;
	}
	
	public ViewGroup getButtomContent1(){
		buttomcontent1.setVisibility(View.VISIBLE);
		return buttomcontent1;
	}
	
	public ViewGroup getButtomContent2(){
		buttomcontent2.setVisibility(View.VISIBLE);
		return buttomcontent2;
	}
	
	public ImageButton getRightFirstBtn() {
		firstrightbtn.setVisibility(View.VISIBLE);
		return firstrightbtn;
	}
	
	

	public ImageButton getRightSecondBtn() {
		secondrightbtn.setVisibility(View.VISIBLE);
		return secondrightbtn;
	}

	public ImageButton getRightThirdBtn() {
		thirdrightbtn.setVisibility(View.VISIBLE);
		return thirdrightbtn;
	}
	

	/**
	 * Reveals the first bottom text, whereas getFirstButtomTest and getButtomsecondtext return
	 * their text without changing visibility.
	 */
	public TextView getButtomfirsttext() {
		buttomfirsttext.setVisibility(View.VISIBLE);
		return buttomfirsttext;
	}
	
	

	/**
	 * Returns the widget as it is; its visibility is left unchanged.
	 */
	public TextView getButtomsecondtext() {
		return buttomsecondtext;
	}
	
	

	public TextView getCentertext() {
		return centertext;
	}
	
	

	/**
	 * The add images and the eight media slots below are returned without any visibility change,
	 * so callers show them explicitly.
	 */
	public ImageView getMediaAddimg() {
		return mediaAddimg;
	}

	public ImageView getMediaAddimg2() {
		return mediaAddimg2;
	}

	public MediaPictoView getButtomcontentimg1() {
		return buttomImageLayout1;
	}

	public MediaPictoView getButtomcontentimg2() {
		return buttomImageLayout2;
	}

	public MediaPictoView getButtomcontentimg3() {
		return buttomImageLayout3;
	}

	public MediaPictoView getButtomcontentimg4() {
		return buttomImageLayout4;
	}

	public MediaPictoView getButtomcontentimg5() {
		return buttomImageLayout5;
	}

	public MediaPictoView getButtomcontentimg6() {
		return buttomImageLayout6;
	}

	public MediaPictoView getButtomcontentimg7() {
		return buttomImageLayout7;
	}
	
	public MediaPictoView getButtomcontentimg8() {
		return buttomImageLayout8;
	}

	public TextView getTitleText(){
		return titletext;
	}
	
	public TextView getActionbtn() {
		return actionbtn;
	}

	/**
	 * false collapses the separator with GONE rather than leaving a gap.
	 */
	public void setButtomSeparatorVisible(boolean visible) {
		int visibility;
		if(visible) visibility=VISIBLE;
		else visibility=GONE;
		buttomSeparator.setVisibility(visibility);
	}

	/**
	 * Reveals the shared context container but not the first text itself, which keeps whatever
	 * visibility the setters last gave it.
	 */
	public TextView getCenterfirsttext() {
		centerContextLayout.setVisibility(View.VISIBLE);
		return centerfirsttext;
	}

	public TextView getCenterthirdtext() {
		centerContextLayout.setVisibility(View.VISIBLE);
		return centerthirdtext;
	}

	public TextView getRightComment() {
		rightComment.setVisibility(View.VISIBLE);
		return rightComment;
	}

	/**
	 * Always shows the comment, even for a null or empty string, unlike the other string setters.
	 */
	public void setRightCommentText(String rightCommentText) {
		rightComment.setVisibility(View.VISIBLE);
		rightComment.setText(rightCommentText);
	}

	public ImageView getCenterLeftButton() {
		centerLeftButton.setVisibility(View.VISIBLE);
		return centerLeftButton;
	}

	public Spinner getButtomSpinner() {
		buttomSpinner.setVisibility(View.VISIBLE);
		return buttomSpinner;
	}

	public EditText getButtomEdit() {
		buttomEdit.setVisibility(View.VISIBLE);
		return buttomEdit;
	}

	public TextView getSubTitleText() {
		return subtitletext;
	}

	/**
	 * Any positive id switches the row into the right-only arrangement; zero or below does
	 * nothing, and it neither hides the title nor restores the normal layout.
	 */
	public void setRightTitleText(int resid) {
		if(resid>0){
			adjustRightLayout();
			righttitletext.setVisibility(View.VISIBLE);
			righttitletext.setText(resid);
		}
	}
	
	/**
	 * Hides the left and center areas, stretches the right area across the full width and splits
	 * the right text container between title and value. The casts require the top content to be a
	 * RelativeLayout and the right text container a LinearLayout, otherwise ClassCastException;
	 * the new parameter objects also replace any alignment rules or margins the layout file had
	 * given those views. Repeated calls give the same result.
	 */
	private void adjustRightLayout(){
		leftlayout.setVisibility(View.GONE);
		centerlayout.setVisibility(View.GONE);
		righttextlayout.setVisibility(View.VISIBLE);
		//redefine layout params
		
		//rightlayout
		rightlayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		((RelativeLayout)topcontentlayout).setGravity(Gravity.CENTER_VERTICAL);
		//righttextlayout
		righttextlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout)righttextlayout).setGravity(Gravity.CENTER);
		//righttitletext
		righttitletext.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		//righttext
		righttext.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		//gravity
		righttext.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 on both title and value gives each half the row; the title is
		// then pinned left and the value right, both vertically centered.
		righttitletext.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	
		
	}

	/**
	 * Same switch as the id version; only null is ignored, so an empty string still rearranges the
	 * layout and shows an empty title.
	 */
	public void setRightTitleText(String text) {
		if(text!=null){
			adjustRightLayout();
			righttitletext.setVisibility(View.VISIBLE);
			righttitletext.setText(text);
		}	
	}

	/**
	 * Builds a new mutable list on each call holding slots 1 to 4 in order, so callers may change
	 * it without affecting the view.
	 */
	public List<MediaPictoView> getFirstLineMedias() {
		List<MediaPictoView> mediasList=new ArrayList<MediaPictoView>();
		mediasList.add(getButtomcontentimg1());
		mediasList.add(getButtomcontentimg2());
		mediasList.add(getButtomcontentimg3());
		mediasList.add(getButtomcontentimg4());
		return mediasList;
	}

	public List<MediaPictoView> getSecondLineMedias() {
		List<MediaPictoView> mediasList=new ArrayList<MediaPictoView>();
		mediasList.add(getButtomcontentimg5());
		mediasList.add(getButtomcontentimg6());
		mediasList.add(getButtomcontentimg7());
		mediasList.add(getButtomcontentimg8());
		return mediasList;
	}

	/**
	 * Reuses the fresh first-line list and appends slots 5 to 8, giving eight entries in slot
	 * order.
	 */
	public List<MediaPictoView> getAllMedias() {
		List<MediaPictoView> mediasList=getFirstLineMedias();
		mediasList.addAll(getSecondLineMedias());
		return mediasList;
	}

	/**
	 * Collapses only the first line of slots (1 to 4) and the first add image; slots 5 to 8 and
	 * the second add image keep their visibility.
	 */
	public void hideMedias() {
		getButtomcontentimg1().setVisibility(View.GONE);
		getButtomcontentimg2().setVisibility(View.GONE);
		getButtomcontentimg3().setVisibility(View.GONE);
		getButtomcontentimg4().setVisibility(View.GONE);
		getMediaAddimg().setVisibility(View.GONE);
		
	}

	/**
	 * Collapses the whole top area, including any right-only arrangement set by adjustRightLayout.
	 */
	public void hideTopContent() {
		topcontentlayout.setVisibility(View.GONE);
		
	}

	
}
