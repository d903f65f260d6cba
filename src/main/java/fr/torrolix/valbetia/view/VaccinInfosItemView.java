/*
 * Compound RelativeLayout for an information row made of a title block (title and subtitle), a
 * main text, a context container with a first text, a second text, an action text button and a
 * right-hand image button. The constructors inflate R.layout.vaccins_view_infos_item and cache
 * these widgets. Each setter comes in a resource-id form and a string form. A positive id or a
 * non-empty string shows the widget with that text, and anything else hides it, mostly with GONE.
 * Showing the title or subtitle also shows their shared container, but hiding them leaves the
 * container as it is.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;

public class VaccinInfosItemView extends RelativeLayout {

	private ImageButton firstrightbtn;
	private ViewGroup titleslayout;
	private TextView titletext;
	private TextView subtitletext;
	private TextView centertext;
	private TextView centerfirsttext;
	private TextView centersecondtext;
	private ViewGroup centerContextLayout;
	private TextView actionbtn;

	public VaccinInfosItemView(Context context) {
		this(context, null);
	}

	/**
	 * Inflation must come before initWidgets, because the lookups search the children that inflate
	 * attaches to this view.
	 */
	public VaccinInfosItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate();
		initWidgets();
	}

	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.vaccins_view_infos_item, this);
	}
	
	protected void initWidgets() {
		this.firstrightbtn = (ImageButton) this.findViewById(R.id.infos_item_right_firstbtn);
		this.titleslayout = (ViewGroup) this.findViewById(R.id.infos_item_titles_layout);
		this.titletext = (TextView) this.findViewById(R.id.infos_item_center_title);
		this.subtitletext = (TextView) this.findViewById(R.id.infos_item_center_subtitle);
		this.centertext = (TextView) this.findViewById(R.id.infos_item_center_text);
		this.centerContextLayout =   (ViewGroup) this.findViewById(R.id.infos_item_center_context_layout);
		this.centerfirsttext = (TextView) this.findViewById(R.id.infos_item_center_first_text);
		this.centersecondtext = (TextView) this.findViewById(R.id.infos_item_center_second_text);		
		this.actionbtn = (TextView) this.findViewById(R.id.infos_item_center_action_btn);
		
	}

	/**
	 * The bold Roboto typeface is applied again each time the title is shown. Hiding the title
	 * does not hide titleslayout, so a visible subtitle keeps the container on screen.
	 */
	public void setTitleText(int resid) {
		if (resid > 0 ) {
			this.titletext.setVisibility(View.VISIBLE);
			this.titletext.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
			this.titleslayout.setVisibility(View.VISIBLE);
			this.titletext.setText(resid);
		} else {
			this.titletext.setVisibility(View.GONE);
		}
	}
	
	public void setTitleText(String value) {
		if (value != null &&  value.length() > 0 ) {
			this.titletext.setVisibility(View.VISIBLE);
			this.titletext.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
			this.titleslayout.setVisibility(View.VISIBLE);
			this.titletext.setText(value);
		} else {
			this.titletext.setVisibility(View.GONE);
		}		
	}
	
	public void setSubTitleText(int resid) {
		if (resid > 0 ) {
			this.subtitletext.setVisibility(View.VISIBLE);
			this.titleslayout.setVisibility(View.VISIBLE);
			this.subtitletext.setText(resid);
		} else {
			this.subtitletext.setVisibility(View.GONE);
		}
	}

	public void setSubTitleText(String value) {
		if (value != null &&  value.length() > 0 ) {
			this.titleslayout.setVisibility(View.VISIBLE);
			this.subtitletext.setVisibility(View.VISIBLE);
			this.subtitletext.setText(value);
		} else {
			this.subtitletext.setVisibility(View.GONE);
		}
	}

	/**
	 * The action setters only change the text view's own visibility and text. No listener is
	 * attached here, so callers reach the view through getActionbtn.
	 */
	public void setActionButtonText(int resid) {
		if (resid> 0 ) {
			this.actionbtn.setVisibility(View.VISIBLE);
			this.actionbtn.setText(resid);
		} else {
			this.actionbtn.setVisibility(View.GONE);
		}
		
	}
	
	public void setActionButtonText(String value) {
		if (value != null &&  value.length() > 0 ) {
			this.actionbtn.setVisibility(View.VISIBLE);
			this.actionbtn.setText(value);
		} else {
			this.actionbtn.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * The icon gets fixed 30 by 30 bounds in raw pixels, not scaled by density, before
	 * ValbetiaApplication attaches it to the action text. A non-positive id uses INVISIBLE, which
	 * keeps the button's space in the layout, unlike the GONE used by the text setters.
	 */
	public void setActionButtonPreview(int resid) {
		if (resid> 0 ) {
			Drawable imgicon = getContext().getResources()
					.getDrawable(resid );
			imgicon.setBounds(0, 0, 30, 30);

			this.actionbtn.setVisibility(View.VISIBLE);

			ValbetiaApplication.getApplicationInstance().setCompoundDrawables(actionbtn, imgicon);
		} else {
			this.actionbtn.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	
	/**
	 * This getter also makes the button visible, so fetching it to attach a listener is enough to
	 * show it.
	 */
	public ImageButton getRightFirstBtn() {
		this.firstrightbtn.setVisibility(View.VISIBLE);
		return firstrightbtn;
	}

	public TextView getTitleText() {
		return titletext;
	}

	public TextView getActionbtn() {
		return actionbtn;
	}

	public TextView getSubTitleText() {
		return subtitletext;
	}

	public TextView getCentertext() {
		return centertext;
	}

	
	public void setCenterText(int resid) {
		if (resid> 0 ) {
			this.centertext.setVisibility(View.VISIBLE);
			this.centertext.setText(resid);
		} else {
			this.centertext.setVisibility(View.GONE);
		}
	}
	
	public void setCenterText(String value) {
		if (value != null &&  value.length() > 0 ) {
			this.centertext.setVisibility(View.VISIBLE);
			this.centertext.setText(value);
		} else {
			this.centertext.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * The first text controls the context container: both are shown together for a positive id and
	 * hidden together otherwise.
	 */
	public void setFirstCenterText(int resid) {
		
			if (resid> 0 ) {
				this.centerContextLayout.setVisibility(View.VISIBLE);
				this.centerfirsttext.setVisibility(View.VISIBLE);
				this.centerfirsttext.setText(resid);
			} else {
				this.centerfirsttext.setVisibility(View.GONE);
				this.centerContextLayout.setVisibility(View.GONE);
			}
		
	}
	
	/**
	 * Only null hides the text here. An empty string still shows the container with a blank text,
	 * unlike the other string setters.
	 */
	public void setFirstCenterText(String value) {
		if (value != null) {
			this.centerContextLayout.setVisibility(View.VISIBLE);
			this.centerfirsttext.setVisibility(View.VISIBLE);
			this.centerfirsttext.setText(value);
		} else {
			this.centerfirsttext.setVisibility(View.GONE);
			this.centerContextLayout.setVisibility(View.GONE);
		}
		
	}

	public TextView getFirstCenterText() {
		return centerfirsttext;
	}
	
	/**
	 * This never changes centerContextLayout, so the container's visibility follows whatever the
	 * last first-text setter chose.
	 */
	public void setSecondCenterText(int resid) {
		if (resid> 0 ) {
			this.centersecondtext.setVisibility(View.VISIBLE);
			this.centersecondtext.setText(resid);
		} else {
			this.centersecondtext.setVisibility(View.GONE);
		}
		
	}

	public TextView getCentersecondtext() {
		return centersecondtext;
	}
	
	public void setSecondCenterText(String value) {
		if (value != null &&  value.length() > 0 ) {
			this.centersecondtext.setVisibility(View.VISIBLE);
			this.centersecondtext.setText(value);
		} else {
			this.centersecondtext.setVisibility(View.GONE);
		}			
	}
	

}
