/*
 * A TextView that applies the application's handwriting typeface when it is built from layout
 * attributes.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.torrolix.valbetia.ValbetiaApplication;

public class HandwritingTextView extends TextView {

    public HandwritingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(ValbetiaApplication.getHandWritingFont());
    }

}
