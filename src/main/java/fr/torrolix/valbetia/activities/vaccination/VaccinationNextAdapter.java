/*
 * Expandable list adapter for upcoming vaccinations: each group is a VaccinationYearBlock shown as
 * a year header, and each child is a VaccineChild row from that block's getPrdcts list. The
 * clickOk map passed in by the caller is keyed by VaccineChild pk and decides for each row whether
 * the check button is selected and wired to OnCheckListener, or only shows the note dialog. Group
 * and child ids are their positions.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.OnCheckListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.HashMap;
import java.util.List;

public class VaccinationNextAdapter extends BaseExpandableListAdapter {

	private List<VaccinationYearBlock> productBlock;
	private GenericActivity activity;
	/**
	 * Keyed by VaccineChild pk; a missing key or a false value leaves the check button unselected.
	 */
	private HashMap<Integer, Boolean> clickOk;

	public VaccinationNextAdapter(GenericActivity fragment, List<VaccinationYearBlock> productBlock, HashMap<Integer, Boolean> clickOk) {
		super();
		this.activity = fragment;
		this.productBlock = productBlock;
		this.clickOk = clickOk;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null, without throwing, when the block has no product list.
		return productBlock.get(groupPosition).getPrdcts() != null ? productBlock.get(groupPosition).getPrdcts().get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int i = 0;
		try {
			i = productBlock.get(groupPosition).getPrdcts().size();
		} catch (Exception e) {
			// java.lang.NullPointerException -> product block = 0
		}
		return i;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Builds a new row on each call without reusing convertView; the cast requires the block's
		// list to hold VaccineChild objects.
		final VaccineChild vaccineChild = (VaccineChild) productBlock.get(groupPosition).getPrdcts().get(childPosition);

		VaccinInfosItemView nextContentItem = new VaccinInfosItemView(activity);
		nextContentItem.setCenterText(vaccineChild.getDisease());
		nextContentItem.findViewById(R.id.infos_item_center_layout_v).setVisibility(View.VISIBLE);
		((RobotoTextView) nextContentItem.findViewById(R.id.infos_item_theorique_text)).setText(vaccineChild.getAge_string());
		((RobotoTextView) nextContentItem.findViewById(R.id.infos_item_theorique_text)).setVisibility(View.VISIBLE);
		nextContentItem.getCentertext().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VaccinationCalendarActivity.showVaccineNoteDialog(activity, vaccineChild);

			}
		});
		// The action icon shows edit when the entry is already in the calendar and add otherwise;
		// setVaccineActionButton then finishes configuring the button.
		if (vaccineChild.isAddToCalendar())
			nextContentItem.setActionButtonPreview(R.drawable.picto_bt_action_big_edit);
		else
			nextContentItem.setActionButtonPreview(R.drawable.picto_bt_action_big_add);

		VaccinationCalendarActivity.setVaccineActionButton(nextContentItem, vaccineChild, activity);

		nextContentItem.getRightFirstBtn().setImageResource(R.drawable.check_action_button);
		// Marked entries get a selected check button wired to OnCheckListener; all others fall
		// back to the note dialog.
		if (clickOk.get(vaccineChild.getPk()) != null && clickOk.get(vaccineChild.getPk())) {
			nextContentItem.getRightFirstBtn().setOnClickListener(new OnCheckListener(activity, vaccineChild));
			nextContentItem.getRightFirstBtn().setSelected(true);

		} else {
			nextContentItem.getRightFirstBtn().setSelected(false);

			nextContentItem.getRightFirstBtn().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					VaccinationCalendarActivity.showVaccineNoteDialog(activity, vaccineChild);

				}
			});
		}
		return nextContentItem;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return productBlock.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return productBlock.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Stays null if the block at this position is null; the selected state of the expand
		// marker follows isExpanded.
		InfosItemView view = null;
		VaccinationYearBlock itemType = (VaccinationYearBlock) getGroup(groupPosition);
		if (itemType != null) {

			view = new InfosItemView(activity);
			view.setTitleText("" + itemType.getLabel());
			view.setLeftCenterPreview(R.drawable.list_item_wrappe);
			view.getLeftCenterPreview().setSelected(isExpanded);

		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
