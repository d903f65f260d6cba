/*
 * Compound RelativeLayout that shows a child's profile: picture, first name, age, birth date, and
 * one optional action button with a caption. The constructors inflate R.layout.view_profil into
 * this layout and then cache the child widgets that every setter uses. setChild fills all fields
 * from a Child. The picture comes either from the child's stored URI, scaled and cropped, or from
 * a default chosen by gender. The button is set up through resource ids, a mail listener or a
 * generic click listener.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.profil.ProfilDetailActivity;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.utils.PictureUtils;

import java.text.SimpleDateFormat;

public class ProfilView extends RelativeLayout {

	private ImageView picture;
	private TextView namevw;
	private TextView agevw;
	private TextView birthvw;
	private ImageButton firstbtn;
	private TextView firstbtnTitle;

	public ProfilView(Context context) {
		this(context, null);
	}
	
	public ProfilView(Context context, int layoutroot) {
		this(context, null);
	}

	/**
	 * Both other constructors end here. Inflation must come before initWidgets, because the
	 * findViewById lookups search the children that inflate attaches to this layout.
	 */
	public ProfilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_profil, this);
	}
	
	protected void initWidgets() {
		this.picture = (ImageView) this.findViewById(R.id.profil_item_picture);
		this.agevw = (TextView) this.findViewById(R.id.profil_item_age);
		this.birthvw = (TextView) this.findViewById(R.id.profil_item_birth);
		this.namevw = (TextView) this.findViewById(R.id.profil_item_name);
		this.firstbtn = (ImageButton) this.findViewById(R.id.profil_item_firstbtn);
		this.firstbtnTitle = (TextView) this.findViewById(R.id.profil_item_firstbtn_txt);
	}

	
	/**
	 * A non-empty picture string is parsed as a URI and loaded through getPicture(Uri). Otherwise
	 * the default drawable is chosen by gender, and any value not equal to ValbetiaStatic.getM()
	 * gets the female picture.
	 */
	private void setPicture(Child c){
		if(c.getPicture() != null && c.getPicture().length()>0){
			Uri u =Uri.parse(c.getPicture());
			picture.setImageBitmap(getPicture(u));
			
		}
		else {
			int imgresid = (c.getGender().equals(ValbetiaStatic.getM())? R.drawable.picture_child_male_default : 
				R.drawable.picture_child_female_default);
			this.picture.setImageResource(imgresid);
		}
	}
	
	/**
	 * A null or empty name leaves the view's previous text and visibility as they were rather than
	 * hiding it. The int overload keeps the same rule for resource ids of zero or less.
	 */
	private void setName(String name) {
		if (name != null &&  name.length() > 0 ) {
			this.namevw.setText(name);
			this.namevw.setVisibility(View.VISIBLE);
		}
	}
	
	public void setName(int resid) {
		if (resid > 0 ) {
			this.namevw.setText(resid);
			this.namevw.setVisibility(View.VISIBLE);
		}
	}

	
	private void setAge(String age) {
		if (age != null &&  age.length() > 0 ) {
			this.agevw.setText(age);
			this.agevw.setVisibility(View.VISIBLE);
		}
	}
	
	public void setAge(int resid) {
		if (resid > 0 ) {
			this.agevw.setText(resid);
			this.agevw.setVisibility(View.VISIBLE);
		}
	}
	
	private void setBirthDate(String birth) {
		if (birth != null &&  birth.length() > 0 ) {
			this.birthvw.setText(birth);
			this.birthvw.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void setBirthDate(int resid) {
		if (resid > 0 ) {
			this.birthvw.setText(resid);
			this.birthvw.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The caption and the icon are handled separately: a non-positive id hides that part with
	 * GONE, so passing 0 for both hides the whole button pair.
	 */
	public void setFirstButton(int resString, int resdrawble){
		if (resString > 0 ) {
			this.firstbtnTitle.setText(resString);
			this.firstbtnTitle.setVisibility(View.VISIBLE);
		}
		else{
			this.firstbtnTitle.setVisibility(View.GONE);
		}
		if (resdrawble > 0 ) {
			this.firstbtn.setImageResource(resdrawble);
			this.firstbtn.setVisibility(View.VISIBLE);
		}
		else{
			this.firstbtn.setVisibility(View.GONE);
		}
	}

	public ImageButton getFirstbtn() {
		return firstbtn;
	}




	public ImageView getPicture() {
		return picture;
	}




	/**
	 * The birth date is shown as dd/MM/yyyy, with a two-digit day and month and a four-digit year.
	 */
	public void setChild(Child c){
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		setName(c.getFirstName());
		setAge(ValbetiaUtils.getTextAge(c, null));
		setBirthDate(sdf.format(c.getBirthDate()));
		setPicture(c);
	}
	
	/**
	 * Taps on the picture are forwarded to the activity together with this view's ImageView.
	 */
	public void setPhotoChangeable(final ProfilDetailActivity profilDetailActivity) {
		picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				profilDetailActivity.onClickProfilPictureHandler(ProfilView.this.picture);
			}
		});
		
	}
	
	/**
	 * Unlike setFirstButton, this always shows both parts and puts the same listener on the icon
	 * and the caption, so tapping either one triggers it. The icon is always the email pictogram.
	 */
	public void setSendButton( OnSendMailListener handler, String value) {
		this.firstbtn.setVisibility(View.VISIBLE);
		this.firstbtn.setImageResource(R.drawable.picto_bt_action_big_email);
		
		this.firstbtnTitle.setVisibility(View.VISIBLE);
		
		this.firstbtn.setOnClickListener(handler);
		this.firstbtnTitle.setText(value);
		this.firstbtnTitle.setOnClickListener(handler );
	
	}
	
/**
 * Same wiring as setSendButton, with caller-supplied resources. The ids are not checked against
 * zero as they are in setFirstButton.
 */
public void setButtonHandler(OnClickListener handler, int textid, int imgid) {
		this.firstbtn.setVisibility(View.VISIBLE);
		this.firstbtn.setImageResource(imgid);
		
		this.firstbtnTitle.setVisibility(View.VISIBLE);
		
		this.firstbtn.setOnClickListener(handler);
		this.firstbtnTitle.setText(textid);
		this.firstbtnTitle.setOnClickListener(handler );
	
	}
	/**
	 * Every stage targets a square of density * 160 pixels, truncated to int: density 1.5 gives
	 * 240 and density 2.0 gives 320. The file is decoded already oriented and shrunk, then resized
	 * and cropped to that size. The first bitmap is recycled once the resized one exists.
	 */
	public Bitmap getPicture(Uri currentImageUri) {
		
		final Bitmap mIcon =  PictureUtils.getOrientedShrinkBitmap(getContext(),FileUtils.getFileFromUri(getContext(), currentImageUri), Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue(),
        				Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue());
		Bitmap mb = ChildCardSmallPictureUtil.resizeBitmap(mIcon,
				Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue(),
				Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue());
		mIcon.recycle();

		Bitmap mBtm =  PictureUtils.cropBitmap(mb,
				Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue(),
				Float.valueOf(getResources().getDisplayMetrics().density * 160.0F).intValue());
		
		return mBtm;
		
	}
	





	

}
