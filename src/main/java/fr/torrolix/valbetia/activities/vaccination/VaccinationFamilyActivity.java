/*
 * Builds one list of pending vaccinations for the children returned by ValbetiaDOI.getListChild,
 * grouped by year into sections that open and close. createSubPage inflates the page and makes its
 * one content area visible. refreshLayout clears that area and runs NextTask: doInBackground fills
 * the shared vaccinesYearsMap and the sorted year keys, and onPostExecute turns them into a
 * header, a column-title row and vaccine rows for each year. The listeners on each row open the
 * child's calendar, the creation screen or the confirm screen with request code 1, or show a note
 * dialog.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.OnTabSwicthListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;
import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VaccinationFamilyActivity extends ValbetiaActivity {

	private ViewGroup nextContentLayout;
	private TextView title;
	private RobotoTextView firsttab;
	/**
	 * Maps a year to its pending, non-optional vaccines; doInBackground replaces it on each
	 * NextTask run and onPostExecute reads it, so it only holds usable data once the background
	 * step has finished.
	 */
	private HashMap<Integer, List<VaccineChild>> vaccinesYearsMap;

	@Override
	protected View createSubPage() {
		LayoutInflater infalter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page is inflated without a parent, so the root's XML layout params are not applied;
		// the next statement sets match-parent size explicitly.
		ViewGroup mainview = (ViewGroup) infalter.inflate(R.layout.page_family_vaccination, null);

		mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		this.nextContentLayout = (ViewGroup) mainview.findViewById(R.id.vaccination_family_content_next);
		this.title = (TextView) mainview.findViewById(R.id.vaccination_family_title);
		this.firsttab = (RobotoTextView) mainview.findViewById(R.id.vaccination_family_firsttab);
		title.setText(R.string.family_vaccination_calendar_familycalendar_title);
		firsttab.setSelected(true);

		// refreshLayout only rebuilds the list while this area is visible, so it has to be shown
		// before any refresh.
		nextContentLayout.setVisibility(View.VISIBLE);
		configureTabs();
		ValbetiaApplication.getApplicationInstance().trackPageView("/family_vaccination_calendar");
		return mainview;
	}

	/**
	 * Registers the single tab with OnTabSwicthListener using one-element tab and content lists;
	 * the tab starts bold and selected.
	 */
	private void configureTabs() {
		firsttab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		List<TextView> tabList = new ArrayList<TextView>();
		List<ViewGroup> contentList = new ArrayList<ViewGroup>();
		tabList.add(this.firsttab);
		contentList.add(this.nextContentLayout);
		this.firsttab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, firsttab, nextContentLayout));
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		refreshLayout();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void refreshLayout() {
		super.refreshLayout();

		if (this.nextContentLayout.getVisibility() == View.VISIBLE) {
			this.nextContentLayout.removeAllViews();
			new GenericCancelAsyncTask(this).execute(new NextTask());
		}
	}

	class NextTask implements IOCancelTask {
		/**
		 * Marks by pk the entries whose check button is active: the first entry of each vaccine id
		 * per child, since isPresents is created anew for each child.
		 */
		HashMap<Integer, Boolean> clickOk = new HashMap<Integer, Boolean>();
		/**
		 * Horizon in years: entries dated in a calendar year later than the current year plus this
		 * value are left out.
		 */
		int limityear = 4;
		Object[] sortedYears;

		@Override
		@SuppressLint("UseSparseArrays")
		public void doInBackground() {
			// Computes the cut-off year max; for current year Y, max is Y + 4, so an entry dated
			// in Y + 4 is kept and one in Y + 5 is dropped.
			Calendar maxyear = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			maxyear.setTime(new Date());
			maxyear.add(Calendar.YEAR, limityear);
			int max = Integer.parseInt(sdf.format(maxyear.getTime()));

			List<Child> childs = ValbetiaDOI.getListChild();
			List<VaccineChild> vaccineChildList = new ArrayList<VaccineChild>();
			for (Child child : childs) {

				// Every entry returned is collected, repeats of a vaccine included; only clickOk
				// tells the first one in this list's order apart from the rest.
				List<VaccineChild> lvcs = ValbetiaDOI.getListVaccineChildValid(child, false, maxyear.getTime());
				// only the first vaccine child of each vaccine can be checked
				SparseArray<Boolean> isPresents = new SparseArray<Boolean>();
				for (VaccineChild vc : lvcs) {
					if (isPresents.get(vc.getVid()) == null) {
						vaccineChildList.add(vc);
						clickOk.put(vc.getPk(), true);
						isPresents.put(vc.getVid(), true);
					} else {
						vaccineChildList.add(vc);
					}
				}

			}
			vaccinesYearsMap = new HashMap<Integer, List<VaccineChild>>();

			// Keeps only entries that are not valid, not optional, and dated in a positive year no
			// later than max; each kept entry goes into its year's list, which is created on first
			// use.
			if (vaccineChildList != null && vaccineChildList.size() > 0) {
				for (VaccineChild vChild : vaccineChildList) {
					if (!vChild.isValid()) {
						int year = Integer.parseInt(sdf.format(vChild.getDate()));
						if (year <= max && !vChild.isOptional()) {
							List<VaccineChild> list = vaccinesYearsMap.get(year);
							if (year > 0) {
								if (list == null) {
									list = new ArrayList<VaccineChild>();
									vaccinesYearsMap.put(year, list);
								}
								list.add(vChild);

							}
						}
					}
				}
			}
			// Years are sorted ascending so sections appear earliest year first; an empty map
			// gives an empty array, and then only the "based on" header is shown.
			Set<Integer> yearSet = vaccinesYearsMap.keySet();
			sortedYears = yearSet.toArray();
			Arrays.sort(sortedYears);

		}

		@Override
		public void onPostExecute() {
			// This header is added before any year section, and also when no year qualifies.
			InfosItemView baseon = new InfosItemView(VaccinationFamilyActivity.this);
			baseon.setRightTitleText(R.string.vaccination_calendar_menu_vaccinationcalendar_basedon);
			nextContentLayout.addView(baseon);

			for (int i = 0; i < sortedYears.length; i++) {
				int year = (Integer) sortedYears[i];
				List<VaccineChild> yearVaccinesList = vaccinesYearsMap.get(year);
				Object[] vaccineArray = yearVaccinesList.toArray();
				// Holds the rows for one year; it starts hidden and is shown by clicking the year
				// header built by setTitleItem.
				final LinearLayout itemLayout = new LinearLayout(VaccinationFamilyActivity.this);
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setVisibility(View.GONE);
				final Tview tv = setTitleItem(nextContentLayout, year, itemLayout);
				// The order is year header, then column title, then rows, so each section reads
				// from top to bottom.
				nextContentLayout.addView(tv.anneeItem);
				nextContentLayout.addView(tv.titleItem);
				nextContentLayout.addView(itemLayout);

				for (int j = 0; j < vaccineArray.length; j++) {
					VaccineChild vaccineChild = (VaccineChild) vaccineArray[j];
					if (!vaccineChild.isOptional()) {
						VaccinInfosItemView nextContentItem = new VaccinInfosItemView(VaccinationFamilyActivity.this);
						nextContentItem.setTitleText(vaccineChild.getChild().getFirstName());
						nextContentItem.getTitleText().setOnClickListener(new OnClickVaccinsNextChild(vaccineChild.getChild().getCid()));
						nextContentItem.setSubTitleText(vaccineChild.getDisease());
						nextContentItem.getSubTitleText().setOnClickListener(new OnClickValid(vaccineChild));

						if (vaccineChild.isAddToCalendar())
							nextContentItem.setActionButtonPreview(R.drawable.picto_bt_action_big_edit);
						else
							nextContentItem.setActionButtonPreview(R.drawable.picto_bt_action_big_add);
						nextContentItem.findViewById(R.id.infos_item_center_subtitle2).setVisibility(View.VISIBLE);
						((RobotoTextView) nextContentItem.findViewById(R.id.infos_item_center_subtitle2)).setText(vaccineChild.getAge_string());
						VaccinationCalendarActivity.setVaccineActionButton(nextContentItem, vaccineChild, VaccinationFamilyActivity.this);
						nextContentItem.getActionbtn().setOnClickListener(new OnClickVaccinsNextChild2(vaccineChild.getChild().getCid(), vaccineChild.getPk()));
						nextContentItem.getRightFirstBtn().setImageResource(R.drawable.check_action_button);
						// Entries marked in clickOk get a selected check button that opens the
						// confirm screen; the others get an unselected one that only shows the
						// note dialog.
						if (clickOk.get(vaccineChild.getPk()) != null && clickOk.get(vaccineChild.getPk())) {
							nextContentItem.getRightFirstBtn().setOnClickListener(new OnClickVaccinsNextChild3(vaccineChild.getChild().getCid(), vaccineChild.getPk()));
							nextContentItem.getRightFirstBtn().setSelected(true);

						} else {
							nextContentItem.getRightFirstBtn().setSelected(false);
							nextContentItem.getRightFirstBtn().setOnClickListener(new OnClickValid(vaccineChild));
						}
						itemLayout.addView(nextContentItem);
					}
				}
			}

		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Opens VaccinationCalendarActivity for the child id cid; attached to each row's title.
	 */
	class OnClickVaccinsNextChild implements OnClickListener {
		int cid;

		public OnClickVaccinsNextChild(int cid) {
			super();
			this.cid = cid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VaccinationFamilyActivity.this, VaccinationCalendarActivity.class);
			intent.putExtra("CHILDID", cid);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Opens VaccinationCalendarCreationActivity for one child and one VaccineChild pk; attached to
	 * the row's action button.
	 */
	class OnClickVaccinsNextChild2 implements OnClickListener {
		int cid;
		int pk;

		public OnClickVaccinsNextChild2(int cid, int pk) {
			super();
			this.cid = cid;
			this.pk = pk;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VaccinationFamilyActivity.this, VaccinationCalendarCreationActivity.class);
			intent.putExtra("CHILDID", cid);
			intent.putExtra("\tVACCINEID", pk);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Opens VaccinationConfirmActivity for the child and VaccineChild pk; attached only to check
	 * buttons marked in clickOk.
	 */
	class OnClickVaccinsNextChild3 implements OnClickListener {
		int cid;
		int pk;

		public OnClickVaccinsNextChild3(int cid, int pk) {
			super();
			this.cid = cid;
			this.pk = pk;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VaccinationFamilyActivity.this, VaccinationConfirmActivity.class);
			intent.putExtra("\tVACCINEID", pk);
			intent.putExtra("CHILDID", cid);

			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Shows the note dialog for the entry it holds; used on row subtitles and on unmarked check
	 * buttons.
	 */
	class OnClickValid implements OnClickListener {
		VaccineChild vaccineChild;

		public OnClickValid(VaccineChild vaccineChild) {
			super();
			this.vaccineChild = vaccineChild;
		}

		@Override
		public void onClick(View v) {
			VaccinationCalendarActivity.showVaccineNoteDialog(VaccinationFamilyActivity.this, vaccineChild);

		}
	}

	/**
	 * Builds the clickable year header and the column-title row for one section; the title and the
	 * rows start hidden, and the header's left preview stays unselected while the section is
	 * closed.
	 */
	private Tview setTitleItem(ViewGroup contentLayout, Integer key, final LinearLayout itemLayout) {
		InfosItemView anneeItem = new InfosItemView(VaccinationFamilyActivity.this);
		anneeItem.setTitleText(key + "");
		anneeItem.setLeftCenterPreview(R.drawable.list_item_wrappe);
		anneeItem.getLeftCenterPreview().setSelected(false);

		final InfosItemView titleItem = new InfosItemView(VaccinationFamilyActivity.this);
		titleItem.setFirstCenterText(R.string.vaccination_calendar_vaccinationcalendar_diseases);
		titleItem.getCenterfirsttext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		titleItem.getCenterfirsttext().setTextColor(Color.BLACK);
		titleItem.getCentersecondtext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		titleItem.getCentersecondtext().setTextColor(Color.BLACK);
		// The second column heading is only set while the content area is visible.
		if (nextContentLayout.getVisibility() == View.VISIBLE) {
			titleItem.setSecondCenterText(R.string.vaccination_calendar_vaccinationcalendar_to_do_on);
		}
		titleItem.setVisibility(View.GONE);

		// toggles the year's content on click
		final InfosItemView myTitleItem = anneeItem;
		anneeItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current open state and flips it, showing or hiding the title and the
				// rows together so that both stay in step.
				boolean selected = myTitleItem.getLeftCenterPreview().isSelected();

				itemLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
				titleItem.setVisibility(selected ? View.GONE : View.VISIBLE);
				myTitleItem.getLeftCenterPreview().setSelected(!selected);

			}
		});

		Tview tv = new Tview();
		tv.anneeItem = anneeItem;
		tv.titleItem = titleItem;
		return tv;
	}

	/**
	 * Holds the two views made by setTitleItem so the caller can add both to the layout.
	 */
	class Tview {
		public InfosItemView titleItem;
		public InfosItemView anneeItem;

	}

	@Override
	protected void configure() {
		// Shows the home button of the header inherited from ValbetiaActivity.
		header.showHomebutton();
	}
}
