/*
 * TextView that applies the application's shared Roboto typeface from ValbetiaApplication in both
 * the plain constructor and the XML-inflation constructor, so every instance starts with that
 * font.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.torrolix.valbetia.ValbetiaApplication;

public class RobotoTextView extends TextView {

	public RobotoTextView(Context context) {
		super(context);
		setTypeface(ValbetiaApplication.getRobotoFont());
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(ValbetiaApplication.getRobotoFont());
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

	}
}
