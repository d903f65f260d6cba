/*
 * Shows a child's disease and surgery entries grouped into collapsible year sections, with the
 * newest year first. createSubPage reads the child id from the launching intent and loads the
 * child into fields. refreshLayout and the click listeners then depend on those fields.
 * refreshLayout clears and rebuilds the whole list every time it runs. The "add" row opens
 * MedicalCreationActivity for the same child. Each entry row can show or hide its treatment text,
 * open an edit screen, or delete the entry, and a delete triggers another full rebuild.
 */
package fr.torrolix.valbetia.activities.medical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.DiseaseSurgeryAndTraitement;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.ProfilView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses warnings for deprecated platform calls used below, such as Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class MedicalActivity extends ValbetiaActivity {

	private int cid;
	private ViewGroup addLayout;
	private InfosItemView addItem;
	private ProfilView profilvw;
	private Child child;
	private TextView title;
	private ViewGroup contentlayout;
	/**
	 * Rebuilt on every refresh; maps a year number to the entries dated in that year.
	 */
	private Map<Integer,List<DiseaseSurgeryAndTraitement>> diseaseMap;
	
	//-------------------------------------Configure Layout------------------------------------
	
	@Override
	protected View createSubPage(){
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_medical, null);
	    
	    addLayout = (ViewGroup) mainview.findViewById(R.id.page_medical_add_layout);
	    contentlayout = (ViewGroup) mainview.findViewById(R.id.page_medical_content_layout);
	    title = (TextView) mainview.findViewById(R.id.page_medical_title);
	    title.setText(R.string.diseases_surgeries_diseasessurgeries_title);
	    profilvw = (ProfilView) mainview.findViewById(R.id.page_medical_profil);
	    // The launching intent must carry extras, because getExtras() returns null when there are
	    // none; an absent CHILDID makes getInt return 0.
	    cid = getIntent().getExtras().getInt("CHILDID");
	    child = ValbetiaDOI.getChild(cid);
	    profilvw.setChild(child);
	    String buttonText = getResources().getString(R.string.diseases_surgeries_diseasessurgeries_sendmail);
	    profilvw.setSendButton(new OnSendMailListener(this,OnSendMailListener.ObjectType.DISEASE,child),buttonText);
	  
	    // Built once per page creation, outside contentlayout, so refreshLayout's removeAllViews
	    // never removes it.
	    addAdditionItem();
	    
	    ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/disease_surgeries");
	    return mainview;
	}
	
	private void addAdditionItem(){
		addItem = new InfosItemView(this);
		addItem.setBackgroundResource(R.drawable.bgd_list);
		addItem.setTitleText(R.string.diseases_surgeries_diseasessurgeries_addentry);
		addItem.getCenterLeftButton().setImageResource(R.drawable.picto_bt_action_small_add);
		addItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MedicalActivity.this,MedicalCreationActivity.class);
				// Passes the same child id so the creation page attaches the new entry to this
				// child.
				intent.putExtra("CHILDID", cid);
				startActivityForResult(intent,1);
				
			}
		});
		addLayout.addView(addItem);
	}
	
	@Override
	protected void requestRefresh(){
		// refreshLayout also calls super.refreshLayout, so the parent refresh logic runs twice on
		// this path.
		super.requestRefresh();
		refreshLayout();
	}
	
	//--------------------------------------Refresh Layout--------------------------------------
	
	@SuppressLint("UseSparseArrays")
	@Override	
	public void refreshLayout(){
		super.refreshLayout();
		// Clears every year header and row from the previous pass, so nothing is duplicated when
		// refresh runs again.
		contentlayout.removeAllViews();
		diseaseMap = new HashMap<Integer,List<DiseaseSurgeryAndTraitement>>();
		
	    
		List<DiseaseSurgeryAndTraitement> allDiseaseList = ValbetiaDOI.getListDiseaseIndicated(cid, 5);
		// A null or empty result hides the whole content area and skips grouping entirely.
		if((allDiseaseList == null)||(allDiseaseList.size() == 0)) {
			contentlayout.setVisibility(View.GONE);
			return;
		} 
		else{
			contentlayout.setVisibility(View.VISIBLE);
			// Group the disease entries by year
			for(final DiseaseSurgeryAndTraitement entry:allDiseaseList){
				// Entries whose type is not 5 are skipped here, even though the query above
				// already passed 5.
				if(entry.getType() == 5 ){
					int year = ValbetiaUtils.getYear(entry.getDate());
					List<DiseaseSurgeryAndTraitement> yearList = diseaseMap.get(year);
					if(yearList == null){
						yearList = new ArrayList<DiseaseSurgeryAndTraitement>();
						diseaseMap.put(year, yearList);
					}
					yearList.add(entry);
				}
				
			}
			
			Set<Integer> yearSet = diseaseMap.keySet();
			// The keys are boxed Integers, so Arrays.sort on the Object array sorts them ascending
			// by their natural order; for keys 8, 3, 5 it gives [3, 5, 8].
			Object[] sortedyear = yearSet.toArray();
			Arrays.sort(sortedyear);
			
			// Most recent year first
			for(int i= sortedyear.length-1;i>=0;i--){
				final int y = (Integer) sortedyear[i];
				final List<DiseaseSurgeryAndTraitement> yearDiseaseList = diseaseMap.get(y);
				Object[] sortedYearList = yearDiseaseList.toArray();
				// Sorting uses the entries' own natural ordering, so DiseaseSurgeryAndTraitement
				// must be Comparable or this throws ClassCastException; the loop below then shows
				// them from last to first.
				Arrays.sort(sortedYearList);
				final LinearLayout itemLayout = new LinearLayout(this);
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				// Each year section starts collapsed; only its header, added just before it,
				// toggles it open.
				itemLayout.setVisibility(View.GONE);
				// The header is added before its item container, so it sits directly above the
				// rows it controls.
				setTitleItem(contentlayout,y,itemLayout);
				contentlayout.addView(itemLayout);
				
				for(int j= sortedYearList.length-1;j>=0;j--){
					final DiseaseSurgeryAndTraitement disease = (DiseaseSurgeryAndTraitement) sortedYearList[j];
					final InfosItemView item = new InfosItemView(this);
					item.setTitleText(disease.getName());
					item.getTitleText().setTypeface(ValbetiaApplication.getRobotoFont(),Typeface.BOLD);
					item.getTitleText().setTextColor(getResources().getColor(R.color.s_grey_clair));
					item.setSubTitleText(ValbetiaUtils.getTextDate(disease.getDate()));
					item.getRightFirstBtn().setImageResource(R.drawable.traitement_button);
					item.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
					item.getRightThirdBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
					item.setFirstButtomText(disease.getTreatment());
					// The treatment text stays hidden until the first right button is toggled on.
					item.getButtomfirsttext().setVisibility(View.GONE);
					
					item.getRightFirstBtn().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The button's selected state records whether the treatment text is
							// showing; each click flips both together.
							if(!item.getRightFirstBtn().isSelected()){
								item.getButtomfirsttext().setVisibility(View.VISIBLE);
								item.getRightFirstBtn().setSelected(true);
							}
							else{
								item.getRightFirstBtn().setSelected(false);
								item.getButtomfirsttext().setVisibility(View.GONE);
							}
							
						}
					});
					item.getRightThirdBtn().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Deletes from the data store first, then removes the row. The full
							// refresh that follows rebuilds every section, so all years collapse
							// again.
							ValbetiaDOI.removeDiseaseSurgeryAndTraitement(disease);
							itemLayout.removeView(item);
							refreshLayout();
						}
					});
					// Editing is handed to EditItemOnClickListener with this child and entry; the
					// listener's behaviour is defined in that class.
					item.getRightSecondBtn().setOnClickListener(new EditItemOnClickListener(this, child).addDisease(disease));
					
					itemLayout.addView(item);
				}  
			}
			
			
		}
	
	}
	
	/**
	 * Adds a header row showing the year number. Clicking it expands or collapses itemLayout, and
	 * the selected state of its left preview icon records whether the section is open.
	 */
	private void setTitleItem(ViewGroup contentLayout,int y,final LinearLayout itemLayout){
		final InfosItemView contentTitleItem = new InfosItemView(this);
		contentTitleItem.setTitleText(y+"");
		contentTitleItem.setLeftCenterPreview(R.drawable.list_item_wrappe);
		contentTitleItem.getLeftCenterPreview().setSelected(false);
		contentTitleItem.setOnClickListener(new OnClickListener() {
			
			InfosItemView myTitleItem;
			
			{
				// Keeps a reference to the header in the listener, set once when the listener is
				// created.
				myTitleItem = contentTitleItem;
			}
			
			@Override
			public void onClick(View v) {
				boolean b = myTitleItem.getLeftCenterPreview().isSelected();
				// If the icon is selected, the section is open, so the click hides it and
				// deselects the icon; otherwise it shows the section and selects the icon.
				itemLayout.setVisibility(b?View.GONE:View.VISIBLE);
				myTitleItem.getLeftCenterPreview().setSelected(b?false:true);
				
			}
		});
		contentLayout.addView(contentTitleItem);	
	}
	
	//--------------------------------------Configure Header-------------------------------------
	
	@Override
	protected void configure(){
		header.showHomebutton();
	}

}
