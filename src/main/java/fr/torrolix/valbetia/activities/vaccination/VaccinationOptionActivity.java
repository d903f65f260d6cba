/*
 * Shows the child's optional vaccines that have no foreign vaccine id, and lets the user read a
 * vaccine's note or pick one to confirm. createSubPage reads the child id from the "CHILDID" extra
 * and builds the page. refreshLayout, reached through requestRefresh, rebuilds the list from
 * ValbetiaDOI each time, so it depends on child having been set first. A row's add button starts
 * VaccinationOptionConfirmActivity with the vaccine's primary key and the child id. The options
 * menu routes to the creation, family and calendar screens, all with request code 1.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VaccinationOptionActivity extends ValbetiaActivity {

	private int cid;
	private Child child;

	private List<VaccineChild> vaccineList;

	private ViewGroup optionsContentLayout;
	private LinearLayout vaccinationCalendarLayout;
	private TextView title;

	private HashMap<Integer, List<VaccineChild>> vaccinesYearsMap;

	@Override
	protected View createSubPage() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup mainview = (ViewGroup) inflater.inflate(
				R.layout.page_vaccination_option, null);
		mainview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		optionsContentLayout = (ViewGroup) mainview
				.findViewById(R.id.vaccination_option_content_next);
		title = (TextView) mainview.findViewById(R.id.vaccination_option_title);
		// getExtras() must be non-null here; getInt returns 0 when "CHILDID" is absent.
		cid = getIntent().getExtras().getInt("CHILDID");
		child = ValbetiaDOI.getChild(cid);
		title.setText(R.string.add_vaccination_newvaccine_title);
		// The content area is made visible here because refreshLayout only rebuilds it while it is
		// visible.
		optionsContentLayout.setVisibility(View.VISIBLE);
		ValbetiaApplication.getApplicationInstance()
				.trackPageView("/child_profil/vaccination_option");
		return mainview;
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		// Each refresh rebuilds the list after the base class has refreshed.
		refreshLayout();
	}

	@Override
	@SuppressLint("UseSparseArrays")
	@SuppressWarnings("unused")
	public void refreshLayout() {
		super.refreshLayout();
		// The list is reloaded on every refresh instead of being cached. A vaccine confirmed on
		// the next screen has its optional flag cleared, so it is skipped below on a later
		// refresh.
		vaccineList = ValbetiaDOI.getListVaccineChildValid(child, false);

		if (optionsContentLayout.getVisibility() == View.VISIBLE) {
			// Old rows are cleared first so that repeated refreshes don't add duplicates; the
			// intro item always comes first.
			optionsContentLayout.removeAllViews();
			InfosItemView baseon = new InfosItemView(this);
			baseon.setRightTitleText(R.string.add_new_vaccin_list_addnewvaccinelist_introtext);
			optionsContentLayout.addView(baseon);

			// Only optional vaccines without a foreign vaccine are listed
			for (int j = 0; j < vaccineList.size(); j++) {
				// The variable is final so the two anonymous click listeners below can capture
				// this row's vaccine.
				final VaccineChild vaccineChild = vaccineList.get(j);
				if (!vaccineChild.isOptional()
						|| vaccineChild.getForeign_vid() != 0)
					continue;
				System.out.println("vid : " + vaccineChild.getForeign_vid()
						+ "  opt " + vaccineChild.isOptional());
				VaccinInfosItemView nextContentItem = new VaccinInfosItemView(
						this);
				nextContentItem.setCenterText(vaccineChild.getDisease());
				nextContentItem.getCentertext().setTypeface(
						ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
				nextContentItem.findViewById(
						R.id.infos_item_center_layout_v).setVisibility(
						View.VISIBLE);
				((RobotoTextView) nextContentItem
						.findViewById(R.id.infos_item_theorique_text))
						.setText(vaccineChild.getAge_string());
				((RobotoTextView) nextContentItem
						.findViewById(R.id.infos_item_theorique_text))
						.setVisibility(View.VISIBLE);
				// Tapping the disease name opens the vaccine's note, if it has one.
				nextContentItem.getCentertext().setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								showVaccineNoteDialog(
										VaccinationOptionActivity.this,
										vaccineChild);
							}
						});
				// The default action button is hidden, and the right button becomes a selected
				// "add" pictogram.
				nextContentItem.getActionbtn().setVisibility(View.GONE);
				nextContentItem.getRightFirstBtn().setImageResource(
						R.drawable.picto_bt_action_small_add);
				nextContentItem.getRightFirstBtn().setSelected(true);
				nextContentItem.getRightFirstBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										VaccinationOptionActivity.this.activity,
										VaccinationOptionConfirmActivity.class);
								intent.putExtra(
										VaccinationOptionConfirmActivity.EXTRA_VACCINE_ID,
										vaccineChild.getPk());
								// The confirm screen uses this child id to load the child, whose
								// birth date bounds the accepted date.
								intent.putExtra("CHILDID", vaccineChild
										.getChild().getCid());
								VaccinationOptionActivity.this.activity
										.startActivityForResult(intent, 1);
							}
						});
				optionsContentLayout.addView(nextContentItem);
			}
		}
	}

	/**
	 * Returns a new list that keeps the first entry for each vid, in input order, and leaves the
	 * input unchanged. SparseArray.get returns null for an unseen key, so any non-null placeholder
	 * marks a vid as seen. For example, vids [5, 7, 5, 9] give [5, 7, 9]. An empty input gives an
	 * empty list.
	 */
	public static List<VaccineChild> getLimitedVaccineList(
			List<VaccineChild> _vChildList) {

		// Keeps only the first entry for each vaccine id
		SparseArray<Object> vaccineLimiter = new SparseArray<Object>();
		List<VaccineChild> vChildList = new ArrayList<VaccineChild>();

		for (VaccineChild vc : _vChildList) {
			if (vaccineLimiter.get(vc.getVid()) == null) {
				vChildList.add(vc);
				vaccineLimiter.put(vc.getVid(), new Object());
			}
		}

		return vChildList;
	}

	@SuppressWarnings("unused")
	public static void showVaccineNoteDialog(Activity activity,
			VaccineChild vaccineChild) {
		// When the store returns no note, no dialog is built and the tap does nothing.
		String note = ValbetiaDOI.getVaccineNote(vaccineChild);
		if (note != null) {
			GenericDialog alert = new AlertDialog(activity,
					vaccineChild.getDisease(), note);
			alert.configureLayout();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here report true; any other item is passed to the superclass.
		boolean ret = true;

		if (item.getItemId() == R.id.menu_vaccination_add) {
			// Adding a vaccine opens the creation screen for the same child.
			Intent intent = new Intent(this, VaccinationCreationActivity.class);
			intent.putExtra("CHILDID", cid);
			startActivityForResult(intent, 1);
		} else if (item.getItemId() == R.id.menu_vaccination_calendar) {
			// Unlike the other two entries, this one passes no child id.
			Intent intent = new Intent(this, VaccinationFamilyActivity.class);
			startActivityForResult(intent, 1);
		} else if (item.getItemId() == R.id.menu_guidelines) {
			// The "VACCINATION OPTION ACTIVITY INFO" extra is set to 1. CLEAR_TOP closes any
			// activities above an instance of the target that is already running in the task.
			Intent intent = new Intent(this, VaccinationCalendarActivity.class);
			intent.putExtra("CHILDID", cid);
			intent.putExtra("VACCINATION OPTION ACTIVITY INFO", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	protected void configure() {
		header.showHomebutton();
	}

	@Override
	protected int getMenuResource() {
		return R.menu.menu_vaccination;
	}
}
