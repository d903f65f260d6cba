/*
 * Turns a list of objects into InfosItemView rows for a ListViewDialog, keeping a view-to-object
 * map so a caller holding a row can get back its object.
 */
package fr.torrolix.valbetia.adapter;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;

import fr.torrolix.valbetia.dialog.ListViewDialog;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.view.InfosItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogListAdapter<T> {

    private List<T> objectList;
    private List<InfosItemView> itemViewList = new ArrayList<InfosItemView>();
    private Map<InfosItemView, T> itemTMap = new HashMap<InfosItemView, T>();

    private Context context;

    public DialogListAdapter(Context context, List<T> objectList) {
	this.context = context;
	this.objectList = objectList;
    }

    private InfosItemView createItemview(Context context, T object) {
	InfosItemView itemvw = new InfosItemView(context);
	// Only Child (first name) and DropboxAPI.Entry (file name) get a center text; any other type
	// yields a blank row that is still mapped.
	if (object instanceof Child) {
	    itemvw.setCenterText(((Child) object).getFirstName());
	} else if (object instanceof DropboxAPI.Entry) {
	    itemvw.setCenterText(((DropboxAPI.Entry) object).fileName());
	}
	itemTMap.put(itemvw, object);
	return itemvw;
    }

    public List<InfosItemView> getItemViewsList() {

	// Builds lazily: a non-empty list is returned as is on later calls, so views and map entries
	// are not duplicated.
	if (itemViewList.size() == 0) {
	    for (T object : objectList) {
		itemViewList.add(createItemview(context, object));
	    }
	}

	return itemViewList;
    }

    public T getObject(InfosItemView item) {
	return itemTMap.get(item);
    }

    public void addListToDialog(ListViewDialog listViewDialog) {
	for (InfosItemView itemView : getItemViewsList()) {
	    listViewDialog.addNewItemView(itemView);
	}
    }

}
