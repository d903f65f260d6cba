/*
 * A TextView whose XML constructor applies the typeface from ValbetiaApplication.getFranklinFont
 * to every instance.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.torrolix.valbetia.ValbetiaApplication;

public class FranklinTextView extends TextView {

	public FranklinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(ValbetiaApplication.getFranklinFont());
	}

}
