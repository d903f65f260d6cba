/*
 * Shows a child's growth chart, either weight or height, for one of four age periods, drawing the
 * child's measurements over the reference curves for the child's gender. createSubPage inflates
 * the layout, loads the child from the CHILDID intent extra and builds the first chart. The tab
 * handlers change the shared weight and default_year fields and then call refreshLayout, which
 * rebuilds the chart through configureGraphs. The top-right item opens a norms dialog or starts
 * MesureCreationActivity for the same child. value and age are readout labels handed to each
 * GraphicView and cleared on every tab change.
 */
package fr.torrolix.valbetia.activities.mesure;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.dialog.WandHNormeDialog;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.StandardHeightAndWeight;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.view.GraphicView;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.RobotoTextView;

import java.util.Calendar;
import java.util.List;

public class MesureHeightCurvesActivity extends ValbetiaActivity{

	public static String TYPE_WEIGHT="WEIGTH";
	public static String TYPE_HEIGHT="HEIGTH";
	public static String GENDER_M="BOY";
	public static String GENDER_F="GIRL";
	/**
	 * Period codes stored in default_year; configureGraphs maps them to month ranges from birth:
	 * 0–24, 24–60, 60–120 and 120–228.
	 */
	public static int def0t2=1;
	public static int def2t5=2;
	public static int def5t10=3;
	public static int def10t19=4;
	/**
	 * Starts on the first period; graph36, graph60, graph120 and graph228 switch it, and
	 * graphweight may move it back from the last period.
	 */
	public int default_year=def0t2;
	
	/**
	 * True draws weight curves, false draws height curves; set by graphweight and graphheight
	 * before each redraw.
	 */
	public boolean weight=true;

	public GraphicView graphicview;
	public ViewGroup mainview;
	public Child child;
	public RobotoTextView value, age;
	public String gender;
	
	@Override
	public boolean withHeader() {
		return false;
	}

	@Override
	protected View createSubPage() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = (ViewGroup) inflater.inflate(R.layout.page_mesure_height_curves, null);
		value=(RobotoTextView) mainview.findViewById(R.id.graph_poids);
		age=(RobotoTextView) mainview.findViewById(R.id.graph_age);
		// The launching intent must carry a CHILDID int extra; it picks the child for the chart
		// and is passed on by the add button.
		final int cid=this.getIntent().getExtras().getInt("CHILDID");
		// Runs only after mainview is inflated, because it appends the item into page_graph_plus
		// inside that view.
		configureRightTopItem(cid);
		this.child = ValbetiaDOI.getChild(cid);
		// Any gender other than ValbetiaStatic.getM() is plotted with the GIRL reference data.
		if(child.getGender().equals(ValbetiaStatic.getM())){
			gender=MesureHeightCurvesActivity.GENDER_M;
		}else{
			gender=MesureHeightCurvesActivity.GENDER_F;
		}

	
		
		 // Needs child, gender, value and age set first, since each is read while building the
		 // GraphicView.
		 configureGraphs();
		// Initial selection matches the starting state of the first period and the weight tab; the
		// 120–228 item is hidden because weight mode is on.
		mainview.findViewById(R.id.graph_item_0_36).setSelected(true);
		mainview.findViewById(R.id.page_graph_firsttab).setSelected(true);
		mainview.findViewById(R.id.graph_item_120_228).setVisibility(View.INVISIBLE);	
		return mainview;
	}

	private void configureRightTopItem(final int cid) {
		InfosItemView rightTopItem = new InfosItemView(this);
		rightTopItem.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_info);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 10, 0);
		rightTopItem.getRightFirstBtn().setLayoutParams(param);
		// The info button opens the norms dialog and lays it out straight away.
		rightTopItem.getRightFirstBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WandHNormeDialog dialog = new WandHNormeDialog(MesureHeightCurvesActivity.this);
				dialog.configureLayout();				
			}
		});

		rightTopItem.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_add);
		rightTopItem.findViewById(R.id.infos_item_separator_list_vertical).setVisibility(View.GONE);
		rightTopItem.getRightSecondBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same CHILDID on so a new measurement is made for this child.
				Intent intent = new Intent(MesureHeightCurvesActivity.this, MesureCreationActivity.class);
				intent.putExtra("CHILDID", cid);
				MesureHeightCurvesActivity.this.startActivityForResult(intent, 1);
			}
		});
		// Right gravity keeps both buttons at the right end of page_graph_plus.
		rightTopItem.setGravity(Gravity.RIGHT);
		((LinearLayout)mainview.findViewById(R.id.page_graph_plus)).addView(rightTopItem);
		
	}
	/**
	 * Rebuilds the chart from weight and default_year. It clears page_mesure_graphs so repeated
	 * calls replace the old graph instead of stacking a new one, sets the child's name, then
	 * offsets two calendars from the birth date to bound which measurements are fetched. Example:
	 * def2t5 gives calMin = birth + 24 months and calMax = birth + 60 months, reference rows for
	 * months 24 to 60, and a GraphicView given 61 and 24, one month past the upper end. Any
	 * default_year other than the first three codes takes the final branch.
	 */
	public void configureGraphs(){
		((ViewGroup)mainview.findViewById(R.id.page_mesure_graphs)).removeAllViews();
		((TextView)mainview.findViewById(R.id.page_graph_name)).setText(this.child.getFirstName());
		// Both calendars start at the birth date and only the branch taken moves them, so for the
		// first period calMin stays at birth.
		Calendar calMax=Calendar.getInstance();
		calMax.setTime(child.getBirthDate());
		Calendar calMin=Calendar.getInstance();
		calMin.setTime(child.getBirthDate());
		if(weight){
			if(default_year==def0t2){
				System.out.println("height def0t2  TYPE_WEIGHT");
				calMax.add(Calendar.MONTH, 24);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(0,24, TYPE_WEIGHT, gender);
				// getListWH takes the later date first, then the earlier one.
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				// The view gets the child's points, the reference rows, the mode, the month bounds
				// and the two readout labels it writes to.
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,25,0,value,age,child,true,0);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else if(default_year==def2t5){
				System.out.println("height def2t5  TYPE_WEIGHT");
				calMax.add(Calendar.MONTH, 60);
				calMin.add(Calendar.MONTH, 24);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(24,60, TYPE_WEIGHT, gender);
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,61,24,value,age,child,true,8);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else if(default_year==def5t10){
				System.out.println("height def5t10  TYPE_WEIGHT");
				calMax.add(Calendar.MONTH, 120);
				calMin.add(Calendar.MONTH, 60);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(60,120, TYPE_WEIGHT, gender);
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,121,60,value,age,child,false	,12);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else{
				System.out.println("weight 228");
				calMax.add(Calendar.MONTH, 228);
				calMin.add(Calendar.MONTH, 120);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(120,228, TYPE_HEIGHT, gender);
				System.out.println("liste standard w h 228 "+lshw.size());
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,229,120,value,age,child,true	,18);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}
		}else{
			// Height branches use the same month ranges and calendar offsets as the weight
			// branches, with different final GraphicView arguments.
			if(default_year==def0t2){
				System.out.println("height def0t2  TYPE_HEIGHT");
				calMax.add(Calendar.MONTH, 24);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(0,24, TYPE_HEIGHT, gender);
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,25,0,value,age,child,true	,40);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else if(default_year==def2t5){
				System.out.println("height def2t5  TYPE_HEIGHT");
				calMax.add(Calendar.MONTH, 60);
				calMin.add(Calendar.MONTH, 24);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(24,60, TYPE_HEIGHT, gender);
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,61,24,value,age,child,true	,75);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else if(default_year==def5t10){
				System.out.println("height def5t10  TYPE_HEIGHT");
				calMax.add(Calendar.MONTH, 120);
				calMin.add(Calendar.MONTH, 60);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(60,120, TYPE_HEIGHT, gender);
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,121,60,value,age,child,false	,100);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}else{
				System.out.println("height 228 TYPE_HEIGHT");
				calMax.add(Calendar.MONTH, 228);
				calMin.add(Calendar.MONTH, 120);
				List<StandardHeightAndWeight> lshw=ValbetiaDOI.getStandardHeightAndWeight(120,228, TYPE_HEIGHT, gender);
				System.out.println("liste standard w h 228 "+lshw.size());
				List<WeightAndHeight> lhw=ValbetiaDOI.getListWH(child,calMax.getTime(),calMin.getTime());
				GraphicView graph=new GraphicView(this,lhw,lshw,weight,229,120,value,age,child,false	,120);
				graph.setClickable(true);
				((LinearLayout)mainview.findViewById(R.id.page_mesure_graphs)).addView(graph);
			}
		}
	}


	@Override
	public void refreshLayout() {
		// Runs the parent refresh first, then rebuilds the chart for the current weight and
		// default_year.
		super.refreshLayout();
		configureGraphs();

	}
	@Override
	protected void configure() {
		header.showHomebutton();
	}


	/**
	 * Click handler for the first period: marks only its item selected, clears the readouts so no
	 * value from the previous chart stays shown, and redraws.
	 */
	public void graph36(View v){
		default_year=def0t2;
		mainview.findViewById(R.id.graph_item_120_228).setSelected(false);
		mainview.findViewById(R.id.graph_item_60_120).setSelected(false);
		mainview.findViewById(R.id.graph_item_36_60).setSelected(false);
		mainview.findViewById(R.id.graph_item_0_36).setSelected(true);
		value.setText("");
		age.setText("");
		refreshLayout();		
	}
	/**
	 * Same steps as graph36 for months 24–60.
	 */
	public void graph60(View v){
		default_year=def2t5;
		mainview.findViewById(R.id.graph_item_120_228).setSelected(false);
		mainview.findViewById(R.id.graph_item_60_120).setSelected(false);
		mainview.findViewById(R.id.graph_item_36_60).setSelected(true);
		mainview.findViewById(R.id.graph_item_0_36).setSelected(false);
		value.setText("");
		age.setText("");
		refreshLayout();		
	}
	/**
	 * Same steps as graph36 for months 60–120.
	 */
	public void graph120(View v){
		default_year=def5t10;
		mainview.findViewById(R.id.graph_item_120_228).setSelected(false);
		mainview.findViewById(R.id.graph_item_60_120).setSelected(true);
		mainview.findViewById(R.id.graph_item_36_60).setSelected(false);
		mainview.findViewById(R.id.graph_item_0_36).setSelected(false);
		value.setText("");
		age.setText("");
		refreshLayout();		
	}
	/**
	 * Same steps as graph36 for months 120–228; its item is visible only in height mode.
	 */
	public void graph228(View v){
		default_year=def10t19;
		mainview.findViewById(R.id.graph_item_120_228).setSelected(true);
		mainview.findViewById(R.id.graph_item_60_120).setSelected(false);
		mainview.findViewById(R.id.graph_item_36_60).setSelected(false);
		mainview.findViewById(R.id.graph_item_0_36).setSelected(false);
		value.setText("");
		age.setText("");
		System.out.println("ph228");
		refreshLayout();		
	}

	/**
	 * Switching to weight hides the 120–228 item; if that period was active, the chart falls back
	 * to 60–120 and the selection moves with it, so this handler never leaves weight mode on the
	 * hidden period.
	 */
	public void graphweight(View v){
		weight=true;
		mainview.findViewById(R.id.graph_item_120_228).setVisibility(View.INVISIBLE);
		mainview.findViewById(R.id.page_graph_firsttab).setSelected(true);
		mainview.findViewById(R.id.page_graph_secondtab).setSelected(false);	
		if(default_year==def10t19){
			default_year=def5t10;
			mainview.findViewById(R.id.graph_item_120_228).setSelected(false);
			mainview.findViewById(R.id.graph_item_60_120).setSelected(true);
		}
		value.setText("");
		age.setText("");
		refreshLayout();
	}
	/**
	 * Switching to height shows the 120–228 item again and keeps the current period, so a weight
	 * chart on any period is redrawn as height for the same months.
	 */
	public void graphheight(View v){
		weight=false;
		mainview.findViewById(R.id.graph_item_120_228).setVisibility(View.VISIBLE);
		mainview.findViewById(R.id.page_graph_firsttab).setSelected(false);
		mainview.findViewById(R.id.page_graph_secondtab).setSelected(true);	
		value.setText("");
		age.setText("");
		refreshLayout();



	}

}
