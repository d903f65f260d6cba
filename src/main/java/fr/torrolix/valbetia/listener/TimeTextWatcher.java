/*
 * Inserts a colon after two typed characters with no colon, so typing "12" becomes "12:". The flag
 * set before each change keeps deletions from re-adding the colon.
 */
package fr.torrolix.valbetia.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class TimeTextWatcher implements TextWatcher {

	boolean remove = false;
	@Override
	public void afterTextChanged(Editable s) {
		if (!remove) {
			if (!s.toString().contains(":") && s.length() ==2) {
				s.insert(2, ":");
			} else if (!s.toString().contains(":") && s.length() ==3) {
				Log.d("edittext", "insert");
			}
		}
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (after == 0){
			// after == 0 means the change inserts nothing, as with a deletion.
			remove = true;
		}else {
			remove = false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}

}
