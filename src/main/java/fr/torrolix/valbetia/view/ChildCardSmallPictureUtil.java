/*
 * Draws tilted child cards for the carousel: a background, the child's photo or a gender default
 * picture, and the name, age and birth text, rotated onto a canvas with a 20-pixel margin.
 * Finished cards are written as PNG files in the cache directory under an MD5 of every input, so a
 * later call with identical values decodes the file instead of redrawing. Decoded backgrounds sit
 * in static soft references that the garbage collector may clear. The two add-child methods draw a
 * fixed prompt on another background and skip the file cache.
 */
package fr.torrolix.valbetia.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import fr.torrolix.draw.ImageWriter;
import fr.torrolix.io.FileUtils;
import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.utils.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class ChildCardSmallPictureUtil {
	/**
	 * Soft caches of decoded backgrounds; a cleared or never-set reference causes a fresh decode.
	 */
	private static SoftReference<Bitmap> softBitmapNormal = null ;
	private static SoftReference<Bitmap> softBitmapNormaladd = null ;
	private static SoftReference<Bitmap> softBitmapNormalAlert = null ;
	private static SoftReference<Bitmap> softScaleBitmapGirl = null ;
	private static SoftReference<Bitmap> softScaleBitmapBoy = null ;

    private ChildCardSmallPictureUtil() {}

   
    public static void adjustChildCardSmallPicture(Context ctxt, final ImageView image, final boolean isAlert, 
    		final String name, final String age, final String birth, final String picture, final boolean isBoy) {
    	final Resources resources = ctxt.getResources();
    	// All eight inputs are joined with underscores before hashing, so changing any one, such
    	// as the age text, produces a different file; files for old values are not removed here.
    	final String fileName = ValbetiaUtils.asMd5(isAlert + "_" + name+"_"+age+"_"+birth+"_"+picture+"_"+isBoy)+".png" ;
    	final File cacheFile = new File(ctxt.getCacheDir(), fileName);
    	if( !cacheFile.exists() ) {
	        Bitmap myBitmap = null ;
	        try {
	                // Reloads the cached background when the reference was never set or has been
	                // cleared.
	                if(!isAlert && (softBitmapNormal == null || softBitmapNormal.get() == null)) {
	                    softBitmapNormal = new SoftReference<Bitmap>(BitmapFactory
	                            .decodeResource(resources,
	                                    R.drawable.bgd_carousel_item_default_));
	                }
	                if(isAlert && (softBitmapNormalAlert == null || softBitmapNormalAlert.get() == null))
	                	softBitmapNormalAlert = new SoftReference<Bitmap>(BitmapFactory
	                            .decodeResource(resources,
	                                    R.drawable.bgd_carousel_item_alert_));
	                if(!isBoy && softScaleBitmapGirl != null) {
	                	softScaleBitmapGirl.get();
	                }
	                if(isBoy && softScaleBitmapBoy != null) {
	                	softScaleBitmapBoy.get();
	                }
	                Bitmap background = (isAlert ? softBitmapNormalAlert : softBitmapNormal).get();
	                // The soft reference can be cleared between the load above and this get, so
	                // the resource is decoded directly as a fallback.
	                if(background == null)
	                	background = BitmapFactory.decodeResource(resources, isAlert ? R.drawable.bgd_carousel_item_alert_ : R.drawable.bgd_carousel_item_default_);
	                // The mutable copy receives all drawing, which keeps the shared cached
	                // background unchanged for later cards.
	                myBitmap = background.copy(Bitmap.Config.ARGB_8888, true) ;
	        		ImageWriter imw = new ImageWriter(myBitmap);
	        		
			        if(picture != null && picture.length() > 0) {
			        	// The picture string is a URI that FileUtils resolves to a file.
			        	Uri uri = Uri.parse(picture);
			        	// The photo is decoded within 200 dp, scaled to cover 98 by 100 dp, then
			        	// cropped to 100 by 100 dp; at density 2 that is 400, then at least 196 by
			        	// 200, then 200 by 200 pixels.
			        	final Bitmap bmp = PictureUtils.getOrientedShrinkBitmap(image.getContext(),
								FileUtils.getFileFromUri(image.getContext(), uri),
								Float.valueOf(200*resources.getDisplayMetrics().density).intValue(),
								Float.valueOf(200*resources.getDisplayMetrics().density).intValue()
								);
						final Bitmap bmp2 = resizeBitmap(bmp,
								Float.valueOf(98*resources.getDisplayMetrics().density).intValue(),
								Float.valueOf(100*resources.getDisplayMetrics().density).intValue()
								);
						final Bitmap bmp3 = PictureUtils.cropBitmap(bmp2,
								Float.valueOf(100*resources.getDisplayMetrics().density).intValue(),
								Float.valueOf(100*resources.getDisplayMetrics().density).intValue()
								);
	        			// Placed 24 dp from the left and 25 dp from the top, i.e. (48, 50) pixels
	        			// at density 2.
	        			imw.writeBitmap(bmp3, 24F * resources.getDisplayMetrics().density, 25F * resources.getDisplayMetrics().density);
			        }
			        else {
			        	// Default child picture
			        	if(isBoy)
			        		imw.writeBitmap(resizeBitmap(BitmapFactory.decodeResource(resources,
			        				R.drawable.picture_child_male_default),
			        				Float.valueOf(98*resources.getDisplayMetrics().density).intValue(),
			        				Float.valueOf(100*resources.getDisplayMetrics().density).intValue()), 24F
	                                * resources.getDisplayMetrics().density,
	                                25F * resources.getDisplayMetrics().density);
			        	else
			        		imw.writeBitmap(resizeBitmap(BitmapFactory.decodeResource(resources,
			        				R.drawable.picture_child_female_default),
			        				Float.valueOf(98*resources.getDisplayMetrics().density).intValue(),
			        				Float.valueOf(100*resources.getDisplayMetrics().density).intValue()), 24F
	                                * resources.getDisplayMetrics().density,
	                                25F * resources.getDisplayMetrics().density);
			        }
	                // Text layout is delegated to the application, which receives the card width
	                // to position it.
	                ValbetiaApplication.getApplicationInstance().writeTextOnChildCard(imw, name, age, birth, resources, imw.getBitmap().getWidth());
	                Bitmap bmpOriginal = imw.getBitmap();
	        		// The 40 extra pixels are fixed, not density-scaled: 20 on each side give the
	        		// rotated corners room.
	        		Bitmap bmResult = Bitmap.createBitmap(bmpOriginal.getWidth()+40, bmpOriginal.getHeight()+40, Bitmap.Config.ARGB_8888);
	        		Canvas tempCanvas = new Canvas(bmResult);
	                // 353 degrees is a 7-degree counter-clockwise tilt about the unpadded card's
	                // centre; addChild tilts the opposite way with 7.
	                tempCanvas.rotate(353, bmpOriginal.getWidth()/2, bmpOriginal.getHeight()/2);
	        		tempCanvas.drawBitmap(bmpOriginal, 20f, 20f, null);
	        		try 
	        		{
	        			   FileOutputStream out = new FileOutputStream(cacheFile);
	        			   try {
	        				   // A failed compress deletes the file so a partial PNG is never
	        				   // taken as a cache hit on the next call.
	        				   if(!bmResult.compress(Bitmap.CompressFormat.PNG, 100, out))
	        					   cacheFile.delete();
	        			   } finally {
	        				   out.close();
	        			   }
	        			} catch (Exception e) {
	        			   e.printStackTrace();
	        			   // Any write exception also deletes the file; the card is still shown
	        			   // below, just not cached.
	        			   cacheFile.delete();
	        			}
	        		image.setImageBitmap(bmResult);
	        		
	        
	        } 
	        catch (OutOfMemoryError e) 
	        {
	    			e.printStackTrace();
	    			// myBitmap is null if memory ran out before the copy, otherwise it is the
	    			// unrotated, possibly half-drawn card.
	    			image.setImageBitmap(myBitmap);
	        }
    	}
        else {
        	// Cache hit: the stored PNG already contains the rotation and margin.
        	image.setImageBitmap(FileUtils.decodeFileToBitmap(cacheFile));
        }

    }
    
	public static void adjustChildCardSmallPicture(Context ctxt, final ImageView image, final boolean isAlert, final Child child) {
		// child must be non-null; it counts as a boy only when its gender equals
		// ValbetiaStatic.getM().
		adjustChildCardSmallPicture(ctxt, image, isAlert, child.getFirstName(), ValbetiaUtils.getTextAge(child, null), ValbetiaUtils.getTextDate(child.getBirthDate()), child.getPicture(), child.getGender().equals(ValbetiaStatic.getM()));
	}

	public static void addChild(Resources resources, ImageView image) {
        // Always decodes a fresh bitmap and replaces the soft reference, so an earlier decode is
        // never reused.
        ChildCardSmallPictureUtil.softBitmapNormaladd = new SoftReference<Bitmap>(BitmapFactory
                .decodeResource(resources,
                        R.drawable.bgd_carousel_item_add));
		Bitmap myBitmap = ChildCardSmallPictureUtil.softBitmapNormaladd.get().copy(Bitmap.Config.ARGB_8888, true) ;
		ImageWriter imw = new ImageWriter(myBitmap);
		// Font size, the position from getHomePageAddTextPos and the 160 value are dp figures
		// multiplied by density.
		imw.write(resources.getString(R.string.homepage_nochild_pageacceuil_addchild), ValbetiaApplication.getRobotoFont(), 16 * resources.getDisplayMetrics().density, ValbetiaApplication.getApplicationInstance().getHomePageAddTextPos() * resources.getDisplayMetrics().density, 160 * resources.getDisplayMetrics().density, Color.parseColor("#696969"));
		Bitmap bmpOriginal = imw.getBitmap();
		Bitmap bmResult = Bitmap.createBitmap(bmpOriginal.getWidth()+40, bmpOriginal.getHeight()+40, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bmResult);
        // Identical to addChildCarousel except for this 7-degree tilt, the mirror of its 353.
        tempCanvas.rotate(7, bmpOriginal.getWidth()/2, bmpOriginal.getHeight()/2);
        tempCanvas.drawBitmap(bmpOriginal, 20f, 20f, null);
		image.setImageBitmap(bmResult);
	}
	
	/**
	 * Ajoute l'image de fond avec la phrase
	 */
	public static void addChildCarousel(Resources resources, ImageView image) {
        ChildCardSmallPictureUtil.softBitmapNormaladd = new SoftReference<Bitmap>(BitmapFactory
                .decodeResource(resources,
                        R.drawable.bgd_carousel_item_add));
		Bitmap myBitmap = ChildCardSmallPictureUtil.softBitmapNormaladd.get().copy(Bitmap.Config.ARGB_8888, true) ;
		ImageWriter imw = new ImageWriter(myBitmap);
		imw.write(resources.getString(R.string.homepage_nochild_pageacceuil_addchild), ValbetiaApplication.getRobotoFont(), 16 * resources.getDisplayMetrics().density, ValbetiaApplication.getApplicationInstance().getHomePageAddTextPos() * resources.getDisplayMetrics().density, 160 * resources.getDisplayMetrics().density, Color.parseColor("#696969"));
		Bitmap bmpOriginal = imw.getBitmap();
		Bitmap bmResult = Bitmap.createBitmap(bmpOriginal.getWidth()+40, bmpOriginal.getHeight()+40, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bmResult);
        tempCanvas.rotate(353, bmpOriginal.getWidth()/2, bmpOriginal.getHeight()/2);
        tempCanvas.drawBitmap(bmpOriginal, 20f, 20f, null);
		image.setImageBitmap(bmResult);
	}
	
	/**
	 * Scales uniformly by the larger of the two ratios so the result covers both targets. E.g.
	 * 400x300 to 196x200 gives ratios 0.49 and 0.667, hence 266x200. Returns null for null, and
	 * the input unchanged when the scale is not positive or scaling runs out of memory. Callers
	 * are serialized on the class and on the bitmap.
	 */
	public static final synchronized Bitmap resizeBitmap(Bitmap bitmap, int width, int height)
    {
    	// Cannot lock on a null bitmap
    	if(bitmap == null)
    		return null;
    	synchronized(bitmap)
    	{
	    	Bitmap result = bitmap;
	    	if(bitmap != null)
	    	{
	    		float scaleWidth = (float)width/(float)bitmap.getWidth();
	    		float scaleHeight = (float)height/(float)bitmap.getHeight();
				float scale = (scaleHeight>scaleWidth)?scaleHeight:scaleWidth;
				
	    		// A zero or negative target size makes the scale non-positive, and the original
	    		// bitmap is returned.
	    		if(scale > 0)
	    		{
			    	int finalheight = (int)((double)bitmap.getHeight()*(double)scale) ;
					int finalwidth = (int)((double)bitmap.getWidth()*(double)scale) ;		
			    	// Filtering is enabled to smooth the scaled pixels.
			    	try	{ result = Bitmap.createScaledBitmap(bitmap, finalwidth, finalheight, true); }
	    			catch(OutOfMemoryError ex){ ex.printStackTrace(); }
	    		}
	    	}
	    	return result;
    	}
    }
}
