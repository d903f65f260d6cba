/*
 * Renders a list of strings as RobotoTextView spinner rows, inflating the same item layout for
 * both the closed spinner and its drop-down list.
 */
package fr.torrolix.valbetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.view.adapter.GenericAdapter;

import java.util.List;

public class SpinnerAdapter extends GenericAdapter<String> {

	public SpinnerAdapter(Context context, List<String> objects) {
		super(context, objects);
	}

	@Override
	protected View createItemview(Context context, String itemObject) {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		RobotoTextView spinneritem = (RobotoTextView) inf.inflate(
				R.layout.view_spinner_item, null);

		// A null entry keeps whatever text the inflated layout defines.
		if(itemObject != null){
			spinneritem.setText(itemObject);
		}
		return spinneritem;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		RobotoTextView spinneritem = (RobotoTextView) inf.inflate(
				R.layout.view_spinner_item, null);

		// Only drop-down rows get 20 pixels of padding on every side, making them taller than the
		// closed-spinner row; each call inflates a fresh view and does not reuse convertView.
		spinneritem.setPadding(20, 20, 20, 20);
		
		String item = getItem(position);
		if(item != null){
			spinneritem.setText(item);
		}
		
		return spinneritem;
	}

}
