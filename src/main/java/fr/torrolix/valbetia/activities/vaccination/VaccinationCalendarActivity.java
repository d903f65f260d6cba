/*
 * Shows one child's vaccination calendar as two tabs, upcoming and past entries, each an
 * ExpandableListView filled with year blocks. createPage wraps createSubPage, which caches the
 * views, loads the child named by the CHILDID extra, decides whether the guidelines panel or the
 * calendar shows, and wires the tabs. refreshLayout then rebuilds only the list of whichever tab
 * is visible, grouping entries by year in ascending order. The menu opens related screens with
 * request code 1. The static helpers format an entry's date button, keep one entry per vid and
 * show a note dialog, needing only an Activity to work.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.AlertDialog;
import fr.torrolix.valbetia.dialog.GenericDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;
import fr.torrolix.valbetia.listener.OnSendMailListener;
import fr.torrolix.valbetia.listener.OnTabSwicthListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.ProfilView;
import fr.torrolix.valbetia.view.RobotoTextView;
import fr.torrolix.valbetia.view.VaccinInfosItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VaccinationCalendarActivity extends ValbetiaActivity
{	
    /**
     * Maps a year to that year's entries; refreshLayout replaces it with a new map each time, so
     * years from the other tab never leak into a list.
     */
    private HashMap<Integer, List<VaccineChild>> vaccinesYearsMap;
    
	private ExpandableListView nextContentLayout;
	private ExpandableListView previousContentLayout;
	private LinearLayout vaccinationCalendarLayout;
	private TextView title;
	private ProfilView profilvw;
	private ViewGroup guidelines;
	
	private RobotoTextView firsttab;
	private RobotoTextView secondtab;

	private Child child;
	/**
	 * Child id read from the CHILDID extra and passed on to the add-vaccine screen.
	 */
	private int cid;
	
	/**
	 * Holds the list most recently fetched by refreshLayout for whichever tab was rebuilt.
	 */
	private List<VaccineChild> vaccineList;
	
	
		
	/****************************************************************
	 * 
	 * PAGE & SUB-PAGE(S) CREATION & CONFIGURATION
	 * 
	 ****************************************************************/
	
    @Override
	protected View createPage()
	{
	    // CREATING MAIN VIEW
	    ViewGroup mainview = new LinearLayout(this);
	    // Full-size wrapper whose only content is the sub-page added below.
	    mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
	    
	    // CREATE CONTENT VIEW
        mainview.addView(createSubPage());

	    
	    return mainview;
	}
    
    // INNER-LEVEL PAGE CONTENT CREATION
    @Override
    protected View createSubPage()
    {
        // FETCH XML LAYOUT
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's own root params are dropped; the explicit
        // MATCH_PARENT params on the next line replace them.
        ViewGroup mainview = (ViewGroup)inflater.inflate(R.layout.page_vaccination_calendar, null);
        mainview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
        
        // CACHING ELEMENT(S)
        nextContentLayout = (ExpandableListView)mainview.findViewById(R.id.vaccination_calendar_content_next);
        previousContentLayout = (ExpandableListView)mainview.findViewById(R.id.vaccination_calendar_content_previous);
        title = (TextView)mainview.findViewById(R.id.vaccination_calendar_title);
        profilvw = (ProfilView)mainview.findViewById(R.id.vaccination_calendar_profil);
        firsttab = (RobotoTextView)mainview.findViewById(R.id.vaccination_calendar_firsttab);
        secondtab = (RobotoTextView)mainview.findViewById(R.id.vaccination_calendar_secondtab);
        guidelines = (ViewGroup) mainview.findViewById(R.id.page_guidelines_layout);
        TextView guidelinesTxt = (TextView) mainview.findViewById(R.id.page_guidelines_txt);
        // The resource text carries HTML markup; passing it through Html.fromHtml shows it styled
        // instead of as raw tags.
        guidelinesTxt.setText(Html.fromHtml(guidelinesTxt.getText().toString()));
        vaccinationCalendarLayout = (LinearLayout)mainview.findViewById(R.id.vaccination_calendar_layout);
        Button acceptbtn = (Button)mainview.findViewById(R.id.page_guidelines_accept_button);
        
              
        // CACHING CHILD
        cid = getIntent().getExtras().getInt("CHILDID");
        // Must run before profilvw.setChild and before any refresh, since every list query takes
        // this child.
        child = ValbetiaDOI.getChild(cid);
        
        // SETTING UP PROFIL VIEW
        profilvw.setChild(child);
        String buttonText = getResources().getString(R.string.vaccination_calendar_vaccinationcalendar_send);
        // The send button mails this child's vaccine data through OnSendMailListener with object
        // type VACCINE.
        profilvw.setSendButton(new OnSendMailListener(this, OnSendMailListener.ObjectType.VACCINE, child), buttonText);

        
        //VACCINATION LAYOUT : HIDE OR SHOW GUIDELINES
        if (ValbetiaApplication.getGuidelinesSeen().equals("ok")) 
        {
        	// The guidelines show until they have been accepted once; only a stored flag equal to
        	// "ok" shows the calendar directly.
        	guidelines.setVisibility(View.GONE);
        	vaccinationCalendarLayout.setVisibility(View.VISIBLE);
        }
        else 
    	{
    		guidelines.setVisibility(View.VISIBLE);
    		vaccinationCalendarLayout.setVisibility(View.GONE);
    	}
        // SHOW GUIDELINES IF INFO IN BUNDLE
        if (this.getIntent() != null)
        {
        	// A nonzero "VACCINATION OPTION ACTIVITY INFO" extra forces the guidelines back on,
        	// overriding the choice made from the stored flag above.
        	if (this.getIntent().getExtras().getInt("VACCINATION OPTION ACTIVITY INFO") != 0)
        	{
        		guidelines.setVisibility(View.VISIBLE);
            	vaccinationCalendarLayout.setVisibility(View.GONE);
        	}
        }
        //ACCEPT GUIDELINES LISTENER
        acceptbtn.setOnClickListener(
        		new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		// Storing "ok" makes later openings skip the guidelines through the check above;
        		// the calendar is revealed in place without rebuilding the page.
        		ValbetiaApplication.setGuidelinesSeen("ok");
        		vaccinationCalendarLayout.setVisibility(View.VISIBLE);
        		guidelines.setVisibility(View.GONE);
        		Toast.makeText(VaccinationCalendarActivity.this, R.string.toast_info_vaccine, Toast.LENGTH_LONG).show();
        	}
        });
        
        // SETTING TITLE
        title.setText(R.string.vaccination_calendar_vaccinationcalendar_title);
        // Starting on the first tab with the upcoming list visible makes refreshLayout build the
        // upcoming list first.
        firsttab.setSelected(true);
        nextContentLayout.setVisibility(View.VISIBLE);
        
        // TABS INIT
        configureTabs();

        // TRACKING
        ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/vaccination_calendar");
        
        return mainview;
    }
	
	/**
	 * Both listeners get the same tab and content lists plus their own tab and panel, so one click
	 * has every tab and panel in hand; the first tab starts bold to match its selected state.
	 */
	private void configureTabs()
	{
		// FIXING TABS
		firsttab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
		secondtab.setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.NORMAL);
		
		List<TextView> tabList = new ArrayList<TextView>();
		List<ViewGroup> contentList = new ArrayList<ViewGroup>();
		
		tabList.add(firsttab);
		tabList.add(secondtab);
		contentList.add(nextContentLayout);
		contentList.add(previousContentLayout);
		
		firsttab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, firsttab, nextContentLayout));
		secondtab.setOnClickListener(new OnTabSwicthListener(this, tabList, contentList, secondtab, previousContentLayout));
	}
	
	@Override
	protected void requestRefresh()
	{
		// The parent refresh runs first, then this page's list is rebuilt for the current tab.
		super.requestRefresh();
		refreshLayout();
	}
	
	@SuppressLint("UseSparseArrays")
    @Override
    public void refreshLayout()
    {
        super.refreshLayout();
		vaccinesYearsMap = new HashMap<Integer, List<VaccineChild>>();

        // FUTUR VACCIN(S)
        if(nextContentLayout.getVisibility() == View.VISIBLE)
        {
            // ONLY THE FIRST VACCINE OF EACH TYPE IS CLICKABLE
            HashMap<Integer,Boolean> clickOk = new HashMap<Integer, Boolean>();
            // Keyed by vid, it records which vaccine kinds already gave one entry to clickOk, so
            // only the first entry of each vid in list order is marked. Example: entries (vid 3,
            // pk 10), (vid 3, pk 11), (vid 5, pk 12) give clickOk {10: true, 12: true}.
            SparseArray<Boolean> isPresents = new SparseArray<Boolean>();
            
            
            // false asks ValbetiaDOI for the list the upcoming tab uses; the past tab passes true.
            vaccineList = ValbetiaDOI.getListVaccineChildValid(child, false);
            for (VaccineChild vc : vaccineList)
            {
                if(isPresents.get(vc.getVid()) == null)
                {
                    clickOk.put(vc.getPk(), true);
                    isPresents.put(vc.getVid(), true);
                }
            }
            
            if(vaccineList!=null && vaccineList.size() > 0)
            {
                for (VaccineChild vChild : vaccineList)
                {
                    // An upcoming row needs an entry that is not yet valid, has a date and is not
                    // optional; undated or optional entries never appear on this tab.
                    if(!vChild.isValid() && vChild.getDate() != null && !vChild.isOptional())
                    {
    	                int year = ValbetiaUtils.getYear(vChild.getDate());
    	                List<VaccineChild> list = vaccinesYearsMap.get(year);
    	                // Entries whose year computes to zero or below are dropped; the map lookup
    	                // above always runs, but its result is only used inside this branch.
    	                if(year > 0) {
    	                    if(list == null)
    	                    {
    	                        list = new ArrayList<VaccineChild>();
    	                        vaccinesYearsMap.put(year, list);
    	                    }
    	                    list.add(vChild);
    	                }
                    }
                }
            }

            Set<Integer> yearSet = vaccinesYearsMap.keySet();
            
            Object [] sortedYears = yearSet.toArray(); 
            // The keys are Integers, so the natural-order sort puts years ascending, e.g. {2026,
            // 2024, 2025} becomes 2024, 2025, 2026, and the year blocks follow that order.
            Arrays.sort(sortedYears);
            
            List<VaccinationYearBlock> yearBlocks = new ArrayList<VaccinationYearBlock>();
            for (int i = 0; i < sortedYears.length; i++)
            {
                int year = (Integer) sortedYears[i];
                List<VaccineChild> yearVaccinesList = vaccinesYearsMap.get(year);
                VaccinationYearBlock yearBlock = new VaccinationYearBlock();
                // The label is the plain decimal year, e.g. "2025".
                yearBlock.setLabel(""+year);
                yearBlock.setPrdcts(yearVaccinesList);
                yearBlocks.add(yearBlock);
            }
            
            // ADAPTING NEXT VACCINE(S)
            VaccinationNextAdapter mAdapter = new VaccinationNextAdapter(this, yearBlocks, clickOk);
            // clickOk goes to the adapter together with the blocks, so it can tell which rows take
            // clicks.
            nextContentLayout.setAdapter(mAdapter);
        }

        // PAST VACCINE(S)
        else if(previousContentLayout.getVisibility() == View.VISIBLE)
        {
            // The past tab fetches the list with true; the grouping and sorting below match the
            // upcoming branch.
            vaccineList = ValbetiaDOI.getListVaccineChildValid(child, true);
            if(vaccineList!=null && vaccineList.size() > 0)
            {
                for (VaccineChild vChild : vaccineList)
                {
                    // In the past list an undated entry passes this filter whether optional or
                    // not; it is kept only if ValbetiaUtils.getYear returns a positive year for it.
                    if(vChild.getDate() == null || !vChild.isOptional())
                    {
    	                int year = ValbetiaUtils.getYear(vChild.getDate());
    	                List<VaccineChild> list = vaccinesYearsMap.get(year);
    	                if(year > 0) {
    	                    if(list == null) {
    	                        list = new ArrayList<VaccineChild>();
    	                        vaccinesYearsMap.put(year, list);
    	                    }
    	                    list.add(vChild);
    	                }
                    }
                }
            }
            
            Set<Integer> yearSet = vaccinesYearsMap.keySet();
            
            Object [] sortedYears = yearSet.toArray(); 
            Arrays.sort(sortedYears);
            
            List<VaccinationYearBlock> yearBlocks = new ArrayList<VaccinationYearBlock>();
            for (int i = 0; i < sortedYears.length; i++)
            {
                int year = (Integer) sortedYears[i];
                List<VaccineChild> yearVaccinesList = vaccinesYearsMap.get(year);
                VaccinationYearBlock yearBlock = new VaccinationYearBlock();
                yearBlock.setLabel(""+year);
                yearBlock.setPrdcts(yearVaccinesList);
                yearBlocks.add(yearBlock);
            }
            
            // ADAPTING PAST VACCINE(S)
            VaccinationOldAdapter mAdapter = new VaccinationOldAdapter(this, yearBlocks);
            // No click map here; the past adapter gets only the year blocks.
            previousContentLayout.setAdapter(mAdapter);
        }
        
        
    }
    
	@Override
    protected int getMenuResource()
    {
        return R.menu.menu_vaccination;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Stays true for the three items handled here; any other item reports whatever the parent
	    // returns.
	    boolean callSuperClassOnOptionItemSelected = true;
	    
	    // CHANGING ACTIVITY PAGE FOR "ADD"
	    if(item.getItemId() == R.id.menu_vaccination_add)
	    {
	        Intent intent = new Intent(this, VaccinationOptionActivity.class);
	        intent.putExtra("CHILDID", cid);
	        // Request code 1 is also used by the family screen and by the vaccine edit button, so
	        // results from all three arrive under the same code.
	        startActivityForResult(intent, 1);
	    }
	    
	    // CHANGE ACTIVITY PAGE FOR "FAMILY VACCINATION CALENDAR"
	    else if(item.getItemId() == R.id.menu_vaccination_calendar)
	    {
	        startActivityForResult(new Intent(this, VaccinationFamilyActivity.class), 1);
	    }
	    
	    // SHOW GUIDELINES
	    else if(item.getItemId()==R.id.menu_guidelines)
	    {
	    	// Reopening the guidelines hides the calendar but leaves the stored "ok" flag set, so
	    	// the next opening of the page shows the calendar again.
	    	guidelines.setVisibility(View.VISIBLE);
        	vaccinationCalendarLayout.setVisibility(View.GONE);
	    }
	    
	    else
	    {
	        callSuperClassOnOptionItemSelected = super.onOptionsItemSelected(item);
	    }
	    
	    return callSuperClassOnOptionItemSelected;
	}
	
	/**
	 * Keeps the first entry of each vid in input order and drops later ones; e.g. vids [3, 5, 3,
	 * 7] keep the first, second and fourth entries. An empty input gives an empty list.
	 */
	public static List<VaccineChild> getLimitedVaccineList(List<VaccineChild> vaccines) 
	{
        SparseArray<Object>vaccineLimiter = new SparseArray<Object>();
        List<VaccineChild> vChildList = new ArrayList<VaccineChild>();
        for (VaccineChild vc : vaccines)
        {
            if(vaccineLimiter.get(vc.getVid()) == null)
            {
                vChildList.add(vc);
                vaccineLimiter.put(vc.getVid(), new Object());
            }
        }
        return vChildList;
    }
	
	/**
	 * Builds the action button text in one of three ways. A calendar date gives day-month plus the
	 * child's age at that date. A nonzero offset gives a range from the entry date to that date
	 * plus the offset. Otherwise it is the entry date alone in day-month form. Past dates are then
	 * tinted pink, and the button opens the edit screen for this entry.
	 */
	public static void setVaccineActionButton(VaccinInfosItemView nextContentItem,
											final VaccineChild vaccineChild,
											final Activity activity)
	{
        String text;
        
        if(vaccineChild.getDateCalendar() != null)
        {
            String ageUnit = ValbetiaUtils.getTextAge(vaccineChild.getChild(), vaccineChild.getDateCalendar());
            
            text = ValbetiaApplication.getApplicationInstance().getVaccinDateFormatDayMouth().format(vaccineChild.getDateCalendar()) + "\n";
            text += ageUnit;
        }
        // IF OFFSET
        else if(vaccineChild.getDate_offset() != null && !vaccineChild.getDate_offset().equals("0") && !vaccineChild.getDate_offset().equals("0m"))
        {
        	// Offsets "0" and "0m" mean no range and fall through to the plain date.
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(vaccineChild.getDate());
        	
        	if (vaccineChild.getDateOffsetUnit() ==  VaccineChild.DateOffsetUnit.MONTH)
            {
        		// A month offset ends in one unit letter that is cut off before parsing, e.g. "6m"
        		// adds 6 months, so a March entry ranges to September.
        		cal.add(Calendar.MONTH, Integer.valueOf(vaccineChild.getDate_offset().substring(0, vaccineChild.getDate_offset().length()-1)));
            	// The two-digit year comes from a fresh SimpleDateFormat("yy") and is appended
            	// after the app's month format.
            	text = ValbetiaApplication.getApplicationInstance().getVaccinDateFormatMouth().format(vaccineChild.getDate()) + " " + new SimpleDateFormat("yy").format(vaccineChild.getDate()) + "\n";
            	text += "to "+ValbetiaApplication.getApplicationInstance().getVaccinDateFormatMouth().format(cal.getTime()) + " " + new SimpleDateFormat("yy").format(cal.getTime()) ;
            }
            else
            {
            	// Any other unit parses the whole string as a day count, e.g. "15" adds 15 days to
            	// the entry date.
            	cal.add(Calendar.DAY_OF_MONTH, Integer.valueOf(vaccineChild.getDate_offset()));
            	text = ValbetiaApplication.getApplicationInstance().getVaccinDateFormatMouth().format(vaccineChild.getDate()) + " " + new SimpleDateFormat("yy").format(vaccineChild.getDate()) + "\n";
            	text += "to "+ValbetiaApplication.getApplicationInstance().getVaccinDateFormatMouth().format(cal.getTime()) + " " + new SimpleDateFormat("yy").format(cal.getTime()) ;
            	
            }
        }
        else
        {
            text = ValbetiaApplication.getApplicationInstance().getVaccinDateFormatDayMouth().format(vaccineChild.getDate()) + "\n";
        }
          
        // FANCY STUFF
        if(vaccineChild.getDate().before(new Date()))
        {
            // getDate is read here whatever branch built the text, so each entry passed in needs a
            // date. Entries dated before now get the pink color on both the theoretical date text
            // and the button.
            int pinkColor = activity.getResources().getColor(R.color.s_pink);
            TextView ageDateText = (TextView)nextContentItem.findViewById(R.id.infos_item_theorique_text);
            ageDateText.setTextColor(pinkColor);
            nextContentItem.getActionbtn().setTextColor(pinkColor);
        }

        // ACTION ITEM SETTING
        nextContentItem.setActionButtonText(text);
        
        // ON CLICK LISTENER
        nextContentItem.getActionbtn().setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0)
            {
                //New VaccinationCalendarCreation
                Intent intent = new Intent(activity, VaccinationCalendarCreationActivity.class);
                // The edit screen receives the owning child's id and this entry's pk; its result
                // returns to the calling activity under request code 1.
                intent.putExtra("CHILDID", vaccineChild.getChild().getCid());
                intent.putExtra("\tVACCINEID", vaccineChild.getPk());
                activity.startActivityForResult(intent,1);
            }
        });
	}
	
	public static void showVaccineNoteDialog(Activity activity, VaccineChild vaccineChild)
    {
        // A null note means nothing to show, so no dialog is built; otherwise the disease is the
        // title and the note is the body.
        String note = ValbetiaDOI.getVaccineNote(vaccineChild);
		if (note != null)
		{
            GenericDialog alert = new AlertDialog(activity, vaccineChild.getDisease(), note);
            alert.configureLayout();
        }
    }
	
	
	
	/****************************************************************
	 * 
	 * LIST ITEM GENERATOR
	 * 
	 ****************************************************************/
	
	private void setTitleItem(ViewGroup contentLayout, int key, int index, LinearLayout itemLayout)
	{
		// LOCAL VARIABLE(S)
		InfosItemView anneeItem = new InfosItemView(this);
        
        // GENERATING CATEGORY VIEW
        anneeItem.setTitleText(""+key);
        // Builds a collapsible year header (anneeItem) and, on the past tab, a column header row;
        // clicking the year header toggles both that row and itemLayout together.
        anneeItem.setLeftCenterPreview(R.drawable.list_item_wrappe);
        anneeItem.getLeftCenterPreview().setSelected(false);
        
        InfosItemView titleItem = new InfosItemView(this);
        
		// Column titles are filled only when the past tab is the visible one; on the upcoming tab
		// the row stays empty and is never added.
		if(nextContentLayout.getVisibility() != View.VISIBLE && previousContentLayout.getVisibility() == View.VISIBLE) 
        {
	        titleItem.setFirstCenterText(R.string.vaccination_calendar_vaccinationcalendar_diseases);
	        titleItem.getCenterfirsttext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
	        titleItem.getCenterfirsttext().setTextColor(Color.BLACK);
	        titleItem.getCentersecondtext().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
	        titleItem.getCentersecondtext().setTextColor(Color.BLACK);
	        titleItem.setSecondCenterText(R.string.vaccination_history_vaccinationcalendar_doneon);
        }
        
        // Hidden until its year is expanded.
        titleItem.setVisibility(View.GONE);
        
        // SHOWHIDE ITEM(S)
        anneeItem.setOnClickListener(new View.OnClickListener()
        {
            // Holds the year header passed in through setTitleItem below; the selected flag of its
            // preview is the expanded state.
            private InfosItemView myTitleItem;
        	
        	public View.OnClickListener setTitleItem(InfosItemView titleItem)
        	{
        		this.myTitleItem = titleItem;
        		return this;
        	}
        	
            @Override
            public void onClick(View v)
            {
                // Selected means expanded, so a click collapses to GONE and otherwise expands to
                // VISIBLE; titleItem here is the method's column header row, while myTitleItem is
                // the year header.
                boolean selected = myTitleItem.getLeftCenterPreview().isSelected();
                int visibility = selected ? View.GONE : View.VISIBLE;
                
                itemLayout.setVisibility(visibility);
                titleItem.setVisibility(visibility);
                
                myTitleItem.getLeftCenterPreview().setSelected(!selected);
            }
        }.setTitleItem(anneeItem));
        
        // ADDING CATEGORY VIEW TO CONTENT LAYOUT
        contentLayout.addView(anneeItem);
        // The header row is added only on the past tab, matching the column titles filled above.
        if(previousContentLayout.getVisibility() == View.VISIBLE) contentLayout.addView(titleItem);
        
        // FIRST YEAR EXPANDED BY DEFAULT
        if(index == 0)
        {
        	// Index 0 is the first year block, so the earliest year opens expanded with its
        	// preview selected, and its first click collapses it.
        	itemLayout.setVisibility(View.VISIBLE);
            titleItem.setVisibility(View.VISIBLE);
            anneeItem.getLeftCenterPreview().setSelected(true);
        }
	}

	@Override
	protected void configure()
	{
		// Only turns on the home button in the shared header.
		header.showHomebutton();
	}
}
