/*
 * A header bar that inflates its own layout and then looks up its four image buttons. Callers
 * toggle each button's visibility through paired show and hide methods, and can attach a click
 * handler to the infos button. Inflation must come before the lookups, because the lookups search
 * the children it adds.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.torrolix.valbetia.R;

public class HeaderView extends RelativeLayout
{

	// Widgets
	private ImageView homebutton;
	private ImageView infosbutton;
	private ImageView contactbutton;
	private ImageView logobutton;

	// Constructeur
	// --------------------------------------------------
	public HeaderView(Context context)
	{
		// Delegates with null attributes, so code and XML creation share one setup path.
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The layout is inflated first; initWidgets would find nothing without it.
		inflate();
		initWidgets();
	}

	// Initialisation
	// --------------------------------------------------
	protected void inflate()
	{
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as its root, so its widgets become direct
		// descendants.
		inflater.inflate(R.layout.view_header, this);
	}

	protected void initWidgets()
	{
		homebutton = (ImageView) findViewById(R.id.header_button_home);
		infosbutton = (ImageView) findViewById(R.id.header_button_infos);
		contactbutton = (ImageView) findViewById(R.id.header_button_contact);
		logobutton = (ImageView) findViewById(R.id.header_button_logo);		
	}



	// Affichage des boutons
	// --------------------------------------------------
	public void showHomebutton(){
		// The show and hide methods skip a button that the layout lacks. GONE also frees the
		// button's space, unlike INVISIBLE.
		if(homebutton != null){
			homebutton.setVisibility(VISIBLE);
		}
	}
	public void hideHomebutton(){
		if(homebutton != null){
			homebutton.setVisibility(GONE);
		}
	}
	public void showInfosbutton(){  
		if(infosbutton != null){
			infosbutton.setVisibility(VISIBLE);
		}
	}
	public void hideInfosbutton(){
		if(infosbutton != null){
			infosbutton.setVisibility(GONE);
		}
	}
	
	public void showLogobutton(){
		if(logobutton != null){
			logobutton.setVisibility(VISIBLE);
		}
	}
	public void hideLogobutton(){
		if(logobutton != null){
			logobutton.setVisibility(GONE);
		}
	}
	public void showContactbutton(){
		if(contactbutton != null){
			contactbutton.setVisibility(VISIBLE);
		}
	}
	public void hideContactbutton(){
		if(contactbutton != null){
			contactbutton.setVisibility(GONE);
		}
	}
	
	public void setInfosbutton(View.OnClickListener onClickListener){
		// Only the infos button receives a listener here, and there is no null check on it.
		infosbutton.setOnClickListener(onClickListener);
	}

}
