/*
 * Inserts slashes into typed dates: at index 2 when the slash-free text reaches two or three
 * characters, and at index 5 when text holding a slash reaches five or six. Deletions get no
 * slash.
 */
package fr.torrolix.valbetia.listener;

import android.text.Editable;
import android.text.TextWatcher;

public class DateTextWatcher implements TextWatcher {

	boolean remove = false;
	
	@Override
	public void afterTextChanged(Editable s) {
		if (!remove) {
			if (!s.toString().contains("/") && s.length() == 2)
				s.insert(2, "/");
			else if (s.toString().matches(".*\\/.*[^\\/]") && s.length() == 5)
				s.insert(5, "/");
			else if (!s.toString().contains("/") && s.length() == 3)
				s.insert(2, "/");
			else if (s.toString().matches(".*\\/.*[^\\/]") && s.length() == 6)
				s.insert(5, "/");
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// An after of 0 marks a pure deletion, so a slash the user erases is not put back.
		if (after == 0) remove = true;
		else remove = false;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
