/*
 * Reads the size of the default display in pixels from the window manager and converts
 * density-independent units to pixels with the display density; every method is static and keeps
 * no state.
 */
package fr.torrolix.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	
	public static final int LDPI_WIDTHVALUE = 240;
	public static final int MDPI_WIDTHVALUE = 320;
	public static final int HDPI_WIDTHVALUE = 480;
	
	public static final int getScreenWidth( Context context )
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}
	/**
	 * Caps the width at maxvalue: a 720-pixel screen with maxvalue 480 gives 480, while a
	 * 320-pixel screen gives 320.
	 */
	public static final int getScreenWidth( Context context , int maxvalue )
	{
		int width = getScreenWidth(context);
		return width <= maxvalue? width : maxvalue;
	}
	public static final int getScreenHeight( Context context )
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}
	/**
	 * Scales by the display density and rounds: 10 dip at density 1.5 gives 15. A null context or
	 * a dip of zero or less returns -1, not 0.
	 */
	public static final int convertDIPtoPixel( Context context , int dip )
	{
		@SuppressWarnings("deprecation")
		WindowManager wm = (context != null && dip > 0 ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null);
		if( wm != null && wm.getDefaultDisplay() != null )
		{
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			return Math.round(dip * metrics.density);
		}
		return -1;
	}
	
}
