/*
 * GenericDialog whose body is filled at construction with the adapter's rows, in list order.
 */
package fr.torrolix.valbetia.dialog;

import android.app.Activity;

import fr.torrolix.valbetia.adapter.DialogListAdapter;

public class ListViewDialog extends GenericDialog {

    public ListViewDialog(Activity context, DialogListAdapter listAdapter) {
	super(context);
	listAdapter.addListToDialog(this);
    }

}
