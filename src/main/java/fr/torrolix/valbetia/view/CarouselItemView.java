/*
 * Inflates a card layout into this LinearLayout and fills its picture, name, age and birth-date
 * widgets through setters. Construction inflates first and then looks the children up by id, so a
 * subclass overriding either hook must keep that order. Each setter writes and reveals its widget
 * only for a non-empty string or a positive resource id. Otherwise the widget keeps its previous
 * text and visibility.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;

public class CarouselItemView extends LinearLayout {

	private ImageView picture;
	private TextView agevw;
	private TextView birthvw;
	private TextView namevw;
	protected Button addvw;
	
	
	public CarouselItemView(Context context) {
		this(context, null);
	}
	
	public CarouselItemView(Context context, int drw) {
		this(context, null);
	}

	/**
	 * Costructor
	 * @param context
	 * @param attrs
	 */
	public CarouselItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate();
		// Runs after inflate because findViewById can only find children that are already
		// attached; in the other order every field would be null.
		initWidgets();
	}

	/**
	 * Layout inflating
	 */
	protected void inflate() {
		
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views as children of this card rather than
		// returning a detached tree.
		inflater.inflate(R.layout.view_caroussel_item, this);
	}
	
	/**
	 * Widgets initialization
	 */
	protected void initWidgets() {
		picture = (ImageView) findViewById(R.id.caroussel_item_picture);
		agevw = (TextView) findViewById(R.id.caroussel_item_age);
		birthvw = (TextView) findViewById(R.id.caroussel_item_birth);
		namevw = (TextView) findViewById(R.id.caroussel_item_name);
		addvw = (Button) findViewById(R.id.caroussel_item_add);
	}
	
	/**
	 * Setter
	 * @param resid
	 */
	public void setPicture(int resid) {
		// A resource id of 0 or below is ignored, leaving the picture hidden or showing whatever
		// was set before.
		if (picture != null && resid > 0) {
			picture.setImageResource(resid);
			picture.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * @param text
	 */
	public void setName(String text) {
		// A null or empty string changes nothing, so a reused card keeps its old name rather than
		// being blanked.
		if (text != null && text.length() > 0) {
			namevw.setText(text);
			namevw.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * 
	 * @param rsid
	 *            string resource id
	 */
	public void setName(int rsid) {
		// Resource ids are positive, so 0 is treated as "no value" and skipped.
		if (rsid > 0) {
			namevw.setText(rsid);
			namevw.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * @param text
	 */
	public void setAge(String text) {
		if (text != null && text.length() > 0) {
			agevw.setText(text);
			agevw.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * 
	 * @param rsid
	 *            string resource id
	 */
	public void setAge(int rsid) {
		if (rsid > 0) {
			agevw.setText(rsid);
			agevw.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * @param text
	 */
	public void setBirthDate(String text) {
		if (text != null && text.length() > 0) {
			birthvw.setText(text);
			birthvw.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Setter
	 * 
	 * @param rsid
	 *            string resource id
	 */
	public void setBirthDate(int rsid) {
		if (rsid > 0) {
			birthvw.setText(rsid);
			birthvw.setVisibility(VISIBLE);
		}
	}
}
