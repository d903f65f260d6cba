/*
 * Switches between tabs: on click, the owning tab is marked selected and bold and its content is
 * shown, while every other tab is deselected and set to normal weight, and the content at the same
 * index is hidden. The activity's layout is refreshed afterwards.
 */
package fr.torrolix.valbetia.listener;

import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.ValbetiaApplication;

import java.util.List;

public class OnTabSwicthListener implements OnClickListener {

	private GenericActivity activity;

	private List<TextView> tabList;

	private List<ViewGroup> swithContent;

	private TextView ownTab;

	private ViewGroup ownContent;

	public OnTabSwicthListener(GenericActivity activity,
			List<TextView> tabList, List<ViewGroup> swithContent,
			TextView ownTab, ViewGroup ownContent) {
		this.activity = activity;
		this.tabList = tabList;
		this.swithContent = swithContent;
		this.ownTab = ownTab;
		this.ownContent = ownContent;
	}

	@Override
	public void onClick(View v) {
		// tabList and swithContent are parallel by index, so swithContent needs an entry for every
		// other tab's position. If ownTab is not in the list, every content is hidden and none is
		// shown.
		for (int i = 0; i < tabList.size(); i++) {
			// Compares by reference, so ownTab must be the same TextView object held in tabList.
			if (ownTab == tabList.get(i)) {
				ownTab.setSelected(true);
				// Shows ownContent rather than swithContent.get(i), so this index's entry in
				// swithContent is not consulted.
				ownContent.setVisibility(View.VISIBLE);
				ownTab.setTypeface(ValbetiaApplication.getRobotoFont(),
						Typeface.BOLD);
			} else {
				tabList.get(i).setSelected(false);
				tabList.get(i).setTypeface(ValbetiaApplication.getRobotoFont(),
						Typeface.NORMAL);
				swithContent.get(i).setVisibility(View.GONE);
			}
		}
		activity.refreshLayout();
	}

}
