/*
 * Expandable list adapter for past vaccinations, grouped by VaccinationYearBlock with one
 * VaccineChild row per entry. Each row shows the disease, the age text from getAge_string, the
 * date from ValbetiaUtils.getTextDate and the child's age on that date. Its right button opens an
 * edit flow through EditItemOnClickListener. It has no check-state map, so each row gets the same
 * kind of edit button.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fr.torrolix.activity.GenericActivity;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.List;

public class VaccinationOldAdapter extends BaseExpandableListAdapter {

	private List<VaccinationYearBlock> productBlock;
	private GenericActivity activity;

	public VaccinationOldAdapter(GenericActivity fragment, List<VaccinationYearBlock> productBlock) {
		super();
		this.activity = fragment;
		this.productBlock = productBlock;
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
		nextContentItem.findViewById(R.id.infos_item_center_layout_v).setVisibility(View.VISIBLE);
		((RobotoTextView) nextContentItem.findViewById(R.id.infos_item_theorique_text)).setText(vaccineChild.getAge_string());
		((RobotoTextView) nextContentItem.findViewById(R.id.infos_item_theorique_text)).setVisibility(View.VISIBLE);

		nextContentItem.setCenterText(vaccineChild.getDisease());
		// Tapping the disease name shows the note dialog for this entry.
		nextContentItem.getCentertext().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				VaccinationCalendarActivity.showVaccineNoteDialog(activity, vaccineChild);

			}
		});
		// The second column shows the formatted date and the child's age on that date, worked out
		// from the child and the entry's date.
		nextContentItem.findViewById(R.id.infos_item_center_layout_v2).setVisibility(View.VISIBLE);
		nextContentItem.setSecondCenterText(ValbetiaUtils.getTextDate(vaccineChild.getDate()));
		((TextView) nextContentItem.findViewById(R.id.infos_item_center_second_text2)).setText(ValbetiaUtils.getTextAge(vaccineChild.getChild(), vaccineChild.getDate()));
		((TextView) nextContentItem.findViewById(R.id.infos_item_center_second_text2)).setVisibility(View.VISIBLE);
		nextContentItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_big_edit);
		// The chained addVaccineChild call yields the listener that is attached, so the child and
		// this entry go to the edit flow in one expression.
		nextContentItem.getRightFirstBtn().setOnClickListener(new EditItemOnClickListener(activity, vaccineChild.getChild()).addVaccineChild(vaccineChild));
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
