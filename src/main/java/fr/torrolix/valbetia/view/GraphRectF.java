/*
 * A RectF that also carries a title, an age text, a weight-and-height record and a child, so code
 * drawing a graph can link an area to its data point. The getInstance factories optionally copy a
 * rectangle, then set all four values through configureParameters. Only the WeightAndHeight has a
 * getter here.
 */
package fr.torrolix.valbetia.view;

import android.graphics.RectF;

import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;

public class GraphRectF extends RectF {
	private String title;
	private String age;
	private WeightAndHeight wh;
	private Child child;
	
	
	public GraphRectF() { }
	
	public GraphRectF(RectF r) {
		super(r);
	}
	
	public static GraphRectF getInstance(String title, String age, WeightAndHeight wh, Child child) {
		GraphRectF grf = new GraphRectF();
		return grf.configureParameters(title, age, wh, child);
	}
	
	public static GraphRectF getInstance(RectF r, String title, String age, WeightAndHeight wh, Child child) {
		GraphRectF grf = new GraphRectF(r);
		return grf.configureParameters(title, age, wh, child);
	}
	
	/**
	 * Returns this so each factory can create and configure in a single expression.
	 */
	private GraphRectF configureParameters(String title, String age, WeightAndHeight wh, Child child) {
		this.title = title;
		this.age = age;
		this.wh = wh;
		this.child = child;
		
		return this;
	}
	
	public WeightAndHeight getWeightAndHeight() {
		return wh;
	}
}
