/*
 * A home-screen block that inflates its layout, wires an add-child image, and optionally shows the
 * first child's card image. configureLayout stores the hosting activity and chooses which images
 * show. Both click handlers launch an activity for result with request code 1 through that stored
 * activity, so configureLayout must be called before any click.
 */
package fr.torrolix.valbetia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.activities.profil.ProfilActivity;
import fr.torrolix.valbetia.activities.profil.ProfilCreationFirstActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;

import java.util.List;

public class HomeImageGroup extends LinearLayout
{

	// Constructeur
	// --------------------------------------------------
	public HomeImageGroup(Context context)
	{
		this(context, null);
	}

	public HomeImageGroup(Context context, int drw)
	{
		this(context, null);
	}

	public HomeImageGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflation must precede the lookups in initWidgets.
		inflate();
		initWidgets();
	}

	// Initialisation
	// --------------------------------------------------
	protected void inflate()
	{
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_home_image_group, this);
	}

	protected void initWidgets()
	{
		this.addImage = (ImageView) findViewById(R.id.view_home_image_group_add_image);
		this.childImage = (ImageView) findViewById(R.id.view_home_image_group_child_image);
		// The add image is wired at construction, before any child list is known.
		configureAddImage();
	}

	
	
		
	// Widgets
	// --------------------------------------------------
	private ImageView addImage;
	private ImageView childImage;

	private Activity activity;
	
	// Config
	// --------------------------------------------------
	private void configureAddImage()
	{
		ChildCardSmallPictureUtil.addChild(this.getContext().getResources(), addImage);

		addImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// The stored activity is set only by configureLayout.
				activity.startActivityForResult(new Intent(activity, ProfilCreationFirstActivity.class), 1);				
			}
		});
	}

	// Affichage de la ou les images
	// --------------------------------------------------
	/**
	 * Masque l'image de l'enfant.
	 */
	private void setAddImageOn()
	{
		// Only the child image is toggled; the add image keeps its own visibility in both cases.
		childImage.setVisibility(View.GONE);
	}

	/**
	 * Affiche l'image de l'enfant.
	 * @param child
	 */
	private void setChildImageOn(Child child)
	{
		childImage.setVisibility(View.VISIBLE);
		configureChildImage(child);
	}

	/**
	 * Configure l'affichage du popin de l'enfant.
	 * @param child
	 */
	private void configureChildImage(final Child child)
	{
	        final boolean isalert;

                // An alert flag is passed to the card renderer whenever the vaccine alert count
                // for the child is non-zero.
                isalert = ValbetiaDOI.getAlertVaccinNumber(child) !=0;

                ChildCardSmallPictureUtil.adjustChildCardSmallPicture(this.getContext(), childImage, isalert, child);
		// Actions sur l'image de l'enfant
		// --------------------------------------------------
		childImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, ProfilActivity.class);
	                    // The child id travels as the "CHILDID" extra; the child is final so that
	                    // the click handler can capture it.
	                    intent.putExtra("CHILDID", child.getCid());
			    activity.startActivityForResult(intent, 1);				
			}
		});
	}
	
	/**
	 * Configure l'affichage du widget.
	 * @param activity
	 * @param childs
	 */
	public void configureLayout(Activity activity,List<Child> childs){
		this.activity = activity;
		// A null or empty list shows only the add image; otherwise only the first child is
		// displayed.
		if(childs == null || childs.size() == 0){
			setAddImageOn();
		}else{
			setChildImageOn(childs.get(0));
		}
	}

}
