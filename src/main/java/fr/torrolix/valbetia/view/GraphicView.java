/*
 * Draws a child's weight or height measurements against age on a canvas and overlays five
 * reference curves built from the standard rows. Each repaint also records a tap area around every
 * plotted point in rectList. onTouchEvent searches those areas, stores the tapped measurement in
 * whTouch, writes its value and age into the two text views, and invalidates the view. The next
 * repaint reads whTouch to draw dashed guides for the selected point. A repaint must therefore run
 * before any tap can match, and shws must hold at least one row, because its last row seeds the
 * vertical maximum.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.StandardHeightAndWeight;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GraphicView extends View {

	/**
	 * Screen density, used to turn the sizes in dp units below (text, margins, radii, stroke
	 * widths) into pixels.
	 */
	private float dfactor;

	/**
	 * Each GraphicView keeps its own list of tap areas. Each repaint clears it and
	 * refills it with that view's points.
	 */
	private List<GraphRectF> rectList = Collections.synchronizedList(new ArrayList<GraphRectF>());
	
	/**
	 * Measurements are plotted and joined in this collection's iteration order, so the polyline
	 * follows that order rather than being sorted by date.
	 */
	private Collection<WeightAndHeight> values;
	/**
	 * Reference rows; the last element's very-high value is read as the starting vertical maximum
	 * on every repaint.
	 */
	private List<StandardHeightAndWeight> shws;

	/**
	 * weight picks getWeight over getHeight for the vertical axis; monthsorYear picks monthly
	 * gridlines and labels over a grid every 4 months with yearly labels.
	 */
	boolean weight, monthsorYear;
	/**
	 * Recomputed on every repaint from the reference data and the measurements.
	 */
	float valueYMax = 0;
	int valueYMin = 0;
	/**
	 * The horizontal axis is counted in months: reference rows use their month age directly, and
	 * measurements convert days to months by dividing by 30.
	 */
	int valueXMax = 25;
	int valuXMin = 0;
	/**
	 * Only the full constructor sets these, and onTouchEvent writes the tapped value and age into
	 * them.
	 */
	public RobotoTextView value,age; 
	public Child child;
	/**
	 * The measurement selected by the last tap, matched by getWhid during repaint to draw its
	 * highlight.
	 */
	private WeightAndHeight whTouch;
	
	public GraphicView(Context context) {
		super(context);
        dfactor = getResources().getDisplayMetrics().density;
	 
	}
	
	/**
	 * mingraphvalue becomes the bottom of the vertical axis, and every plotted value is measured
	 * as an offset from it.
	 */
	public GraphicView(Context context,Collection<WeightAndHeight> values,List<StandardHeightAndWeight> shws, boolean weight, int valueXMax,int valuXMin,RobotoTextView value,RobotoTextView age,Child child, boolean monthsorYear,int mingraphvalue) {		
		this(context);
		this.child = child;
		this.age = age;
		this.value = value;
		this.values = values;
		this.shws = shws;		
		this.weight = weight;
		this.valueXMax = valueXMax;
		this.valuXMin = valuXMin;
		this.valueYMin = mingraphvalue; 
		this.monthsorYear = monthsorYear;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        repaint(canvas);
        
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Guard set while a touch is being processed and cleared before each return from that branch.
	 */
	boolean touch = false;



	public void repaint(Canvas canvas) {
		
		// 1. récupérer la hauteur et la largeur du canvas
			// 2. récupérer le gradué maxi
		// 3. récupérer le gradué mini
		// 4. calculer la hauteur d'une unité d'ordonnée (par rapport à la hauteur totable et au mini/maxi)
		// 5. écrire les ordonnée mini maxi, sur les axes
		// 6. tracer une ligne 
		
		rectList.clear();
		
		// Tap areas were emptied just above, so after this pass rectList holds only the points of
		// the current drawing.
		canvas.drawColor(Color.parseColor("#F9F9F9"));
		int screenHeight = this.getMeasuredHeight();
		int screenWidth = this.getMeasuredWidth();
		
		// xname labels the value axis and is drawn top left; yname labels the age axis and is
		// drawn bottom right.
		String xname = "";
		String yname = "";
		if(weight){
			xname = getResources().getString(R.string.weight_height_curve_weightheightcurve_weightkg);
		}else{
			xname = getResources().getString(R.string.weight_height_curve_weightheightcurve_heightcm);
		}
		
		if(monthsorYear){
			yname = getResources().getString(R.string.weight_height_curve_weightheightcurve_age);
		}else{
			yname = getResources().getString(R.string.weight_height_curve_weightheightcurve_ageyears);
		}
		
		
		//=====================================
		// Récupération de la valeur max ?
		valueYMax = shws.get(shws.size()-1).getValue_vmax();
		
		// The vertical maximum is raised to any measurement above the reference ceiling; for
		// example, a ceiling of 17.5 and a weight of 18.2 give 18.2.
		for (WeightAndHeight w : values) {
		
			if(weight){
				if(valueYMax < w.getWeight()){
					valueYMax = w.getWeight();
				}
			}else{
				if(valueYMax<w.getHeight()){
					valueYMax = w.getHeight();
				}
			}
			
		}
		//=====================================
		
		// x
		//----------------
		
		// Calcul de la taille du texte pour les graduation entières
		// Valeur xbase utilisée pour retrouver l'origine.
	    Paint paint = new Paint();
	    paint.setTextSize(10*dfactor);
	    Rect rectTmpSizeText = new Rect();
	   
	    // The width of the maximum's text (e.g. "18.2") plus 6dp becomes the left margin. Its
	    // height plus 6dp, doubled, becomes the bottom margin, which leaves one row for tick
	    // labels and one for the caption.
	    String max = ((Float)valueYMax).toString();
	    paint.getTextBounds(max, 0, max.length(), rectTmpSizeText);
	    float xbase = Math.abs(rectTmpSizeText.left)+Math.abs(rectTmpSizeText.right)+ Float.valueOf(6*dfactor);
	    float ybase = (Math.abs(rectTmpSizeText.top)+Math.abs(rectTmpSizeText.bottom))+Float.valueOf(6*dfactor);
	    
	    ybase*=2;
	    
	    
	    // Pixels per month; for example, a width of 1000, xbase 60 and a range of 0..25 give 37.6
	    // px.
	    float spacex = (screenWidth - xbase)/(valueXMax-valuXMin);		
	    
	    paint.setTypeface(ValbetiaApplication.getRobotoFont());
		
	    paint.setStyle(Paint.Style.FILL); 
	    
	    
	    // Month counter that advances with each vertical gridline position.
	    int months = valuXMin;		
	
		for(float i=xbase;i<=screenWidth;i+=spacex){			
			
			// Monthly mode draws a line every month and labels even months. Otherwise lines fall
			// every 4 months and every 12th month is labelled in years; a multiple of 12 is also a
			// multiple of 4, so its text bounds were already measured.
			if(monthsorYear){
				paint.setColor(Color.parseColor("#0D000000"));
				canvas.drawLine(i,  0, i, screenHeight-ybase,paint);
				paint.setColor(Color.parseColor("#696969"));
				paint.getTextBounds(months+"", 0, (months+"").length(), rectTmpSizeText);
				if(months%2==0){
				int dec = (Math.abs(rectTmpSizeText.left)+Math.abs(rectTmpSizeText.right));
				// Labels sit in the upper row of the bottom margin, 3dp above its midpoint.
				canvas.drawText(months+"",i-(dec/2),screenHeight-((Float)(3*dfactor)).intValue()-(ybase/2),paint);
				}
			months++;
			}else{
				if(months%4==0){
					paint.setColor(Color.parseColor("#0D000000"));
					canvas.drawLine(i,  0, i, screenHeight-ybase,paint);
					paint.setColor(Color.parseColor("#696969"));
					paint.getTextBounds(months+"", 0, (months+"").length(), rectTmpSizeText);
				}
				if(months%12==0){
					int dec = (Math.abs(rectTmpSizeText.left)+Math.abs(rectTmpSizeText.right));
					canvas.drawText(months/12+"",i-(dec/2),screenHeight-((Float)(3*dfactor)).intValue()-(ybase/2),paint);
				}
				
			months++;
			}
			
		}			

		
		// The caption takes the lowest row, at the left edge.
		canvas.drawText(getResources().getString(R.string.curves_basedon),0,screenHeight-((Float)(3*dfactor)).intValue(),paint);
		
		//NOM EN X
		Rect rectXSizeText = new Rect();
		paint.getTextBounds(yname, 0, yname.length(), rectXSizeText);
		
		canvas.drawText(yname,screenWidth-(Math.abs(rectXSizeText.left)+Math.abs(rectXSizeText.right)),screenHeight-ybase-((Float)(3*dfactor)).intValue(),paint);		
		// y
		//----------------
		int maxY = Float.valueOf(valueYMax+1).intValue();
		float ori = 0f;
		float spacey = (screenHeight - ybase)/(maxY-valueYMin);			
		float posDrawY = 0f;
		for(int i=maxY ; i >= valueYMin;i--){			
			
			// Weight draws a line at every unit and labels even units; height draws and labels
			// only every tenth unit.
			if(weight) {
				// on trace la ligne à chaque kilo
				paint.setColor(Color.parseColor("#0D000000"));
				canvas.drawLine(xbase, posDrawY, screenWidth,posDrawY,paint);
				if(i%2==0){
					paint.setColor(Color.parseColor("#696969"));
					paint.getTextBounds(Integer.toString(i), 0, Integer.toString(i).length(), rectTmpSizeText);
					float dec = (Math.abs(rectTmpSizeText.top)+Math.abs(rectTmpSizeText.bottom));
					// Right-aligns the label so that it ends at the left margin.
					float xdep = xbase-(Math.abs(rectTmpSizeText.left)+Math.abs(rectTmpSizeText.right));
					canvas.drawText(i+"",xdep, dec/2 + posDrawY, paint);
				}
			} else {
				// On trace tous les 10 cm
				if(i%10 == 0){
					paint.setColor(Color.parseColor("#0D000000"));
					canvas.drawLine(xbase, posDrawY, screenWidth,posDrawY,paint);				
					if(i%2==0){
						paint.setColor(Color.parseColor("#696969"));
						paint.getTextBounds(Integer.toString(i), 0, Integer.toString(i).length(), rectTmpSizeText);
						float dec = (Math.abs(rectTmpSizeText.top)+Math.abs(rectTmpSizeText.bottom));
						float xdep = xbase-(Math.abs(rectTmpSizeText.left)+Math.abs(rectTmpSizeText.right));
						canvas.drawText(i+"",xdep, dec/2 + posDrawY, paint);
					}
				}
			}
			
			// Stopping at the minimum records its pixel row as ori, the baseline from which every
			// curve subtracts y*spacey. If the loop never runs, ori stays 0.
			if(i==valueYMin){
				ori = posDrawY;	
				break;
			}
			posDrawY+=spacey;					
		}			
		

		// tracé de la courbe
		Rect rectYSizeText = new Rect();
		paint.getTextBounds(xname, 0, xname.length(), rectYSizeText);
		canvas.drawText(xname, xbase + Float.valueOf(3*dfactor), Math.abs( rectYSizeText.top ) +  Math.abs( rectYSizeText.bottom ), paint);
		
		
		Path path = new Path();	
		boolean first = true;
		paint.setStrokeWidth(1*dfactor);
		int z = 0;
		paint.setColor(Color.parseColor("#0092D0"));
		paint.setAntiAlias(true);
		// The collection is copied into a list so that it can be walked by index.
		ArrayList<WeightAndHeight> zz = new ArrayList<WeightAndHeight>(values);
		
		for(int g=0;g<zz.size();g++){
			
			WeightAndHeight w = zz.get(g);
			float y = 0;
			if(weight){
				y = w.getWeight() - valueYMin;
			} else {
				y = w.getHeight() - valueYMin;
			}
			// nombre de jours depuis la naissance, décalé du début de l'axe
			z = Double.valueOf(getDay(child.getBirthDate(),w.getDate())).intValue() - (valuXMin * 30);

		    canvas.drawCircle(z*(spacex/30)+xbase, ori-(y*spacey), 2*dfactor , paint);
		   
		    
		    // The selected point gets a dashed ring and dashed lines to both axes.
		    if(whTouch != null){

		    	if(whTouch.getWhid() == w.getWhid()){

		    		Paint pdash = new Paint();
		 		    pdash.setStyle(Paint.Style.STROKE);
		 		    pdash.setPathEffect(new DashPathEffect(new float[] {4,4} , 4));
		 		    canvas.drawCircle(z*(spacex/30)+xbase, ori-(y*spacey), 5*dfactor , pdash);		 		    
		    		canvas.drawLine(xbase, ori-(y*spacey), z*(spacex/30)+xbase,ori-(y*spacey), pdash);
		    		canvas.drawLine(z*(spacex/30)+xbase, ori, z*(spacex/30)+xbase,ori-(y*spacey), pdash);
		    		paint.setColor(Color.parseColor("#0092D0"));
		    	}
				
			}
		    
		    // The first point starts the path; every later point extends it.
		    if(first == true){
		    	path.moveTo(z*(spacex/30)+xbase, ori-(y*spacey));
		    	first = false;
		    }
		    path.lineTo(z*(spacex/30)+xbase, ori-(y*spacey));
		    System.out.println("on trace en :  x:" + (z*(spacex/30)+xbase) +"  y:" + (ori-(y*spacey)) + "  ori : " + ori);
		    
		    // The tap area is a square 50 raw pixels each side of the point, not scaled by
		    // density.
		    RectF recclick = new RectF();
		    recclick.top = (ori-(y*spacey)) - 50;
		    recclick.bottom = (ori-(y*spacey))+50;
		    recclick.left = (z*(spacex/30)+xbase) - 50;
		    recclick.right = (z*(spacex/30)+xbase+50);
		    // The area is bundled with its measurement and child so that onTouchEvent can read the
		    // measurement back.
		    GraphRectF gr = GraphRectF.getInstance(recclick, y+"",ValbetiaUtils.getTextDate(w.getDate()), w,child);
		    	
		    rectList.add(gr);	
		    z++;	 
		}
		

		// Measurements are joined with a 2dp rounded stroke; the width then drops back to 1dp for
		// the reference curves.
		paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2*dfactor);
        canvas.drawPath( path, paint );     
        paint.setStrokeWidth(1*dfactor);
        
        //==========================================================
        // tracé des lignes de moyennes
        //==========================================================
        
        Path vmaxc = new Path();
        Path maxc = new Path();
        Path avgc = new Path();
        Path minc = new Path();
        Path vminc = new Path();
        
        // Reference x positions come from month age times spacex, with no day conversion. They
        // share ori and spacey with the measurements, so both align on the same scale.
        ArrayList<StandardHeightAndWeight> shwsc = new ArrayList<StandardHeightAndWeight>(shws);
        first = true;
        for(int g=0;g<shwsc.size();g++){
			
        	float vmaxp = 0;
	     	float maxp = 0;
	    	float avgp = 0;
	    	float minp = 0;
	    	float vminp = 0;
			StandardHeightAndWeight w = shwsc.get(g);
	
			vmaxp = w.getValue_vmax() - valueYMin;
			maxp = w.getValue_max() - valueYMin;
			avgp = w.getValue_avg() - valueYMin;
			minp = w.getValue_min() - valueYMin;
			vminp = w.getValue_vmin() - valueYMin;
			int monthsx = w.getAge_month() - valuXMin;
	
			if(first == true){
		    	vmaxc.moveTo(monthsx*spacex+xbase, ori-(vmaxp*spacey));
		    	maxc.moveTo(monthsx*spacex+xbase, ori-(maxp*spacey));
		    	avgc.moveTo(monthsx*spacex+xbase, ori-(avgp*spacey));
		    	minc.moveTo(monthsx*spacex+xbase, ori-(minp*spacey));
		    	vminc.moveTo(monthsx*spacex+xbase, ori-(vminp*spacey));
		    	first = false;
		    }

		    vmaxc.lineTo(monthsx*spacex+xbase, ori-(vmaxp*spacey));
		    maxc.lineTo(monthsx*spacex+xbase, ori-(maxp*spacey));
		    avgc.lineTo(monthsx*spacex+xbase, ori-(avgp*spacey));
		    minc.lineTo(monthsx*spacex+xbase, ori-(minp*spacey));
		    vminc.lineTo(monthsx*spacex+xbase, ori-(vminp*spacey));
		}    
        // vmax and vmin share one color, and max and min share another, so the curves pair
        // symmetrically around avg.
        paint.setColor(Color.parseColor("#4CD9331A"));
        canvas.drawPath(vmaxc, paint);
        paint.setColor(Color.parseColor("#4CE8921A"));
        canvas.drawPath(maxc, paint);
        paint.setColor(Color.parseColor("#4C53921A"));
        canvas.drawPath(avgc, paint);
        paint.setColor(Color.parseColor("#4CE8921A"));
        canvas.drawPath(minc, paint);
        paint.setColor(Color.parseColor("#4CD9331A"));
        canvas.drawPath(vminc, paint);
	}    
	    

    /**
     * Returns whole days from d1 to d2. Integer division truncates, so 36 hours gives 1, and a d2
     * earlier than d1 gives a negative count.
     */
    public long getDay(Date d1, Date d2) {
           
       long diff = d2.getTime() - d1.getTime();
               
        return diff / (1000 * 60 * 60 * 24);
    }
  
	
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every event type is tested against the tap areas, and the first area in drawing order
		// that contains the point wins.
		if (!touch){
			
			touch = true;
			
			// récupération des coordonnées X et Y du point de touché
			float x = event.getX();
			float y = event.getY();
		
			GraphRectF gr;
			for(Iterator<GraphRectF> iterator = rectList.iterator(); iterator.hasNext(); ) {
				gr = iterator.next();
				if (gr.contains(x,y)){
					whTouch = gr.getWeightAndHeight();
					if(weight){
					// Weight is shown through dismissFloatZero, and height is rounded to whole
					// centimetres.
					value.setText(ValbetiaUtils.dismissFloatZero(whTouch.getWeight()) + "kg");
					}else{
						value.setText( Math.round(whTouch.getHeight()) + "cm");
					}
					age.setText(ValbetiaUtils.getTextAge(child,whTouch.getDate()));
					touch = false;
					this.requestLayout();
					this.forceLayout();
					// Invalidating triggers a repaint, which draws the dashed highlight for the
					// new whTouch.
					this.invalidate();
					return true;
				}			
		}	
			
			touch = false;
			return super.onTouchEvent(event);
			
		}else{
			
			return super.onTouchEvent(event);
			
		}	
		
		
	}


}
