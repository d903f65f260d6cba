package fr.torrolix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
* 
* 
* Picture utilities class
*
 */

public class PictureUtils {

	/**
	 * 
	 * Convert the specified picture file to a Bitmap object
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * 
	 * @return The bitmap or null
	 * 
	 */

	public static final Bitmap decodeFileToBitmap(File picturefile) {

		// Convert the picture file into bitmap with default options

		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		// These options set no sample size, so the file is decoded at full resolution; a smaller
		// bitmap has to come from the shrink methods.
		bfOptions.inScaled = true;

		// Decode picture file into bitmap with default options

		return decodeFileToBitmap(picturefile, bfOptions);

	}

	/**
	 * 
	 * Convert the specified picture file to a Bitmap object
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param bfOptions
	 *            Options for decoding picture file to bitmap
	 * 
	 * @return The bitmap or null
	 * 
	 */

	public static final Bitmap decodeFileToBitmap(File picturefile,
			BitmapFactory.Options bfOptions) {

		// A null file, a directory or a missing path returns null without calling the decoder.
		Bitmap finalbitmap = null;

		if (picturefile != null && picturefile.isFile()) {

			// Decode failures never reach the caller, who just gets null. An Exception also
			// requests a GC, and an Error such as OutOfMemoryError is only logged.
			try {

				// Decode picture file into bitmap with the specified options
				// using path of the picture file

				finalbitmap = BitmapFactory.decodeFile(
						picturefile.getAbsolutePath(), bfOptions);

			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
			} catch (Error er) {
				er.printStackTrace();
			}

		}

		// Return bitmap or null

		return finalbitmap;

	}

	/**
	 * 
	 * Convert the specified picture file to a Bitmap object
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The maximum width available for the picture
	 * @param boxheight
	 *            The maximum height available for the picture
	 * 
	 * @return The scaled bitmap or null
	 * 
	 */

	public static final Bitmap shrinkBitmap(File picturefile, int boxwidth,
			int boxheight) {
		// Defaults to the sampled path, which never holds the full-size image in memory.
		return shrinkBitmap(picturefile, boxwidth, boxheight, false);
	}

	/**
	 * 
	 * Convert the specified picture file to a Bitmap object
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The maximum width available for the picture
	 * @param boxheight
	 *            The maximum height available for the picture
	 * 
	 * @param optimized
	 *            Optimized mode
	 * 
	 * @return The scaled bitmap or null
	 * 
	 */

	public static final Bitmap shrinkBitmap(File picturefile, int boxwidth,
			int boxheight, boolean optimized) {

		Bitmap finalbitmap = null;

		// Shrink the bitmap using the optimized algorithm

		if (optimized) {

			// This path decodes the whole image and then scales it, so the result fits the box
			// exactly but needs memory for the full picture first.
			finalbitmap = optimizedShrinkBitmap(picturefile, boxwidth,
					boxheight);

		} else {

			// Shrink the bitmap using the efficient algorithm

			finalbitmap = efficientShrinkBitmap(picturefile, boxwidth,
					boxheight);

		}

		// Return the scaled bitmap or null

		return finalbitmap;

	}

	/**
	 * 
	 * Shrink a bitmap using an internal way to reduce memory usage
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The maximum width available for the picture
	 * @param boxheight
	 *            The maximum height available for the picture
	 * 
	 * @return The scaled bitmap or null
	 * 
	 */

	public static final synchronized Bitmap optimizedShrinkBitmap(
			File picturefile, int boxwidth, int boxheight) {

		// Fits the picture inside the box while keeping its ratio. For example, 4000x3000 in
		// 800x800 gives a ratio of 1.33, above 1.0, so width limits the size: 800x600. A 3000x4000
		// picture in the same box gives 600x800. Pictures already inside the box come back as
		// decoded and are never enlarged.
		Bitmap finalbitmap = decodeFileToBitmap(picturefile);
		Bitmap tempbitmap = null;

		// If the resulting bitmap is not null

		if (finalbitmap != null
				&& (finalbitmap.getWidth() > 0 && finalbitmap.getHeight() > 0)) {

			synchronized (finalbitmap) {

				int finalwidth = boxwidth;
				int finalheight = boxheight;

				int realwidth = finalbitmap.getWidth();
				int realheight = finalbitmap.getHeight();

				// If the resulting bitmap is larger than the requested size

				if (boxwidth < realwidth || boxheight < realheight) {

					// Calculate ratio of image

					double ratio = ((double) realwidth / (double) realheight);
					double boxratio = (double) boxwidth / (double) boxheight;

					if (ratio > boxratio) {

						// Width is the limiting side

						finalheight = (int) ((double) finalwidth / ratio);

					} else {

						// Height is the limiting side

						finalwidth = (int) ((double) finalheight * ratio);

					}

					// Redimension picture bitmap

					tempbitmap = Bitmap.createScaledBitmap(finalbitmap,
							finalwidth, finalheight, true);

					// Swap resized bitmap

					Bitmap swapBmp = tempbitmap;
					// After the swap, finalbitmap is the scaled copy and tempbitmap is the
					// full-size original, whose pixels are freed right away.
					tempbitmap = finalbitmap;
					finalbitmap = swapBmp;

					// Free memory

					tempbitmap.recycle();

				}

			}

		}

		// Return bitmap or null

		return finalbitmap;

	}

	/**
	 * 
	 * Shrink a bitmap using an internal way to reduce memory usage
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The maximum width available for the picture
	 * @param boxheight
	 *            The maximum height available for the picture
	 * 
	 * @return The scaled bitmap or null
	 * 
	 */

	public static final Bitmap efficientShrinkBitmap(File picturefile,
			int boxwidth, int boxheight) {

		// Bitmap factory options

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		// Only Bounds decoding

		bmpFactoryOptions.inJustDecodeBounds = true;

		// Decode Picture file (Only bounds, only file intrinsic image size)

		decodeFileToBitmap(picturefile, bmpFactoryOptions);

		// Define how many times decoder will reduce image in memory

		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) boxheight);
		// The bounds-only pass above returns null and only fills outWidth and outHeight. For
		// example, 4000x3000 in 800x800 gives widthRatio ceil(5.0)=5 and heightRatio ceil(3.75)=4.
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) boxwidth);

		// If one of the ratios is greater than 1, the larger ratio is used as
		// sample size.

		if (heightRatio > 1 || widthRatio > 1) {

			// The larger ratio wins so both sides fit, and a tie goes to widthRatio. The decoder
			// uses sample sizes in powers of two, so 5 acts as 4 and gives 1000x750, which can
			// still be larger than the box.
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}

		}

		// Decode Picture file (With configured options)

		bmpFactoryOptions.inJustDecodeBounds = false;

		// Return decoded bitmap

		return decodeFileToBitmap(picturefile, bmpFactoryOptions);

	}

	/**
	 * 
	 * Cut the centered area of the requested size out of a picture
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The width of the area to cut
	 * @param boxheight
	 *            The height of the area to cut
	 * 
	 * @return The cut bitmap, the full bitmap or null
	 * 
	 */

	public static final Bitmap cutBitmap(File picturefile, int boxwidth,
			int boxheight) {

		// Bitmap factory options

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		// Full image decoding

		Bitmap result = decodeFileToBitmap(picturefile, bmpFactoryOptions);

		// The picture is returned whole unless it is larger than the box in both dimensions.
		if (result != null) {

			// Get the width and heigth of decoded bitmap

			int resultwidth = result.getWidth();
			int resultheight = result.getHeight();

			if ((boxwidth < resultwidth) && (boxheight < resultheight)) {

				// For example, 1000x800 cut to 400x300 starts at (500-200, 400-150) = (300, 250).
				int middleX = resultwidth / 2;
				int middleY = resultheight / 2;

				// Cutting bitmap
				result = Bitmap.createBitmap(result,
						middleX - (boxwidth / 2), middleY - (boxheight / 2),
						boxwidth, boxheight);

			}

		}

		// Return result

		return result;

	}

	/**
	 * 
	 * Resize a bitmap so that it fills the specified box
	 * 
	 * @param picturefile
	 *            The picture file to be converted
	 * @param boxwidth
	 *            The width of the box to fill
	 * @param boxheight
	 *            The height of the box to fill
	 * 
	 * @return The resized bitmap or null
	 * 
	 */

	public static final synchronized Bitmap resizeBitmap(File picturefile,
			int boxwidth, int boxheight) {

		// Fills the box: the larger scale is used, so one side may overflow the box, and small
		// pictures are enlarged. For example, 1000x500 into 300x300 gives xScale 0.3 and yScale
		// 0.6, so the result is 600x300.
		Bitmap temp = decodeFileToBitmap(picturefile);

		// If the resulting bitmap is not null

		if (temp != null) {

			synchronized (temp) {

				// Calculate ratio of image

				float xScale = (float) boxwidth / (float) temp.getWidth();
				float yScale = (float) boxheight / (float) temp.getHeight();
				float scale = (yScale > xScale) ? yScale : xScale;

				// A zero or negative box size skips scaling and returns the full decode.
				if (scale > 0) {

					int newHeight = (int) (temp.getHeight() * (double) scale);
					int newWidth = (int) (temp.getWidth() * (double) scale);

					try {

						// Redimension picture bitmap

						temp = Bitmap.createScaledBitmap(temp, newWidth,
								newHeight, true);

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}

			}
		}

		return temp;

	}

	/**
	 * Decodes with default options and no padding output.
	 */
	public static final Bitmap decodeInputStremToBitmap(InputStream inputstream) {
		return decodeInputStreamToBitmap(inputstream, null);
	}

	public static final Bitmap decodeInputStreamToBitmap(
			InputStream inputstream, BitmapFactory.Options bfOptions) {
		return decodeInputStreamToBitmap(inputstream, null, bfOptions);
	}

	public static final Bitmap decodeInputStreamToBitmap(
			InputStream inputstream, Rect outpadding,
			BitmapFactory.Options bfOptions) {

		Bitmap finalbitmap = null;

		// A null stream gives null. The stream is never reset or closed here, so the caller keeps
		// that job.
		if (inputstream != null) {

			try {

				finalbitmap = BitmapFactory.decodeStream(inputstream,
						outpadding, bfOptions);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

		return finalbitmap;

	}

	public static final boolean setImage(Context ctxt, ImageView imagev,
			String filename) {

		boolean isset = false;

		if (imagev != null && ctxt != null && filename != null) {

			// Get application dir files

			File filesdir = ctxt.getFilesDir();

			// The filename is resolved inside the application's private files directory.
			File picmap = new File(filesdir, filename);

			isset = PictureUtils.setImage(imagev, picmap);

		}

		return isset;

	}

	/**
	 * 
	 * Display a picture in an image view
	 * 
	 * @param imagev
	 *            Target image view
	 * @param picmap
	 *            Picture file source
	 * 
	 * @return True or False
	 * 
	 */

	public static final boolean setImage(ImageView imagev, File picmap) {

		boolean result = false;

		// Display picture with the best quality

		if (imagev != null && picmap != null && picmap.isFile()) {

			Bitmap resultBmp = decodeFileToBitmap(picmap);

			if (resultBmp != null) {

				imagev.clearAnimation();
				imagev.setImageBitmap(resultBmp);
				// Asks the view to measure again, because the new bitmap may differ in size from
				// the previous one.
				imagev.requestLayout();
				result = true;

			} else if (!canBeDecoded(picmap)) {

				// Delete file that can't be decoded

				picmap.delete();

			}

		}

		return result;

	}

	/**
	 * 
	 * Display a picture in an image view
	 * 
	 * @param imagev
	 *            Target image view
	 * @param picmap
	 *            Picture file source
	 * @param maxwidth
	 *            Maximum picture width
	 * @param maxheight
	 *            Maximum picture height
	 * 
	 * @return True or False
	 * 
	 */

	public static final boolean setImage(ImageView imagev, File picmap,
			int maxwidth, int maxheight) {
		return setImage(imagev, picmap, maxwidth, maxheight, false);
	}

	/**
	 * 
	 * Display a picture in an image view
	 * 
	 * @param imagev
	 *            Target image view
	 * @param picmap
	 *            Picture file source
	 * @param maxwidth
	 *            Maximum picture width
	 * @param maxheight
	 *            Maximum picture height
	 * 
	 * @param optimized
	 *            Optimized shrinking mode
	 * 
	 * @return True or False
	 * 
	 */

	public static final boolean setImage(ImageView imagev, File picmap,
			int maxwidth, int maxheight, boolean optimized) {

		boolean result = false;

		// Display picture shrunk to the requested dimensions

		if (imagev != null && picmap != null && picmap.isFile()) {

			// Based on dimensions resize the bitmap

			Bitmap resultBmp = null;

			if (maxwidth > 0 && maxheight > 0) {

				resultBmp = shrinkBitmap(picmap, maxwidth, maxheight, optimized);

			}

			if (resultBmp != null) {

				imagev.clearAnimation();
				imagev.setImageBitmap(resultBmp);
				imagev.requestLayout();
				result = true;

			} else if (maxwidth > 0 && maxheight > 0 && !canBeDecoded(picmap)) {

				// Delete file that can't be decoded

				picmap.delete();

			}

		}

		return result;

	}

	/**
	 * A picture too large for memory decodes to null too, but still gives its size; only a file
	 * with no size can't be decoded.
	 */
	private static boolean canBeDecoded(File picmap) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picmap.getAbsolutePath(), bounds);
		return bounds.outWidth > 0;
	}

	/**
	 * 
	 * Read the rotation of a picture from its EXIF data
	 * 
	 * @return 90, 180, 270 or -1 when no rotation is known
	 * 
	 */

	@SuppressLint("NewApi")
	public static int getPictureOrientation(String filename) {

		// Stays -1 when the file has no EXIF data, cannot be read, or has a normal or mirrored
		// orientation.
		int result = -1;

		try {

			ExifInterface exif = new ExifInterface(filename);
			int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			switch (value) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Bitmap getOrientedBitmap(Context ctxt, File imgtoorientfile) {

		Bitmap inputbitmap = decodeFileToBitmap(imgtoorientfile);

		if (inputbitmap == null) {
			return null;
		}

		// Get picture orientation

		int orientation = getPictureOrientation(imgtoorientfile
				.getAbsolutePath());

		// Create matrix and rotate it

		Matrix mtx = new Matrix();

		// With no known rotation the matrix stays identity. With 90 or 270, width and height swap
		// in the result.
		if (orientation != -1) {
			mtx.postRotate(orientation);
		}

		// Return oriented image

		return Bitmap
				.createBitmap(inputbitmap, 0, 0, inputbitmap.getWidth(),
						inputbitmap.getHeight(), mtx, true);

	}

	public static Bitmap getOrientedShrinkBitmap(Context ctxt,
			File imgtoorientfile, int maxWidth, int maxHeight) {

		// The box limits the stored dimensions before rotation, so for a 90 or 270 picture
		// maxWidth ends up bounding the displayed height.
		Bitmap inputbitmap = shrinkBitmap(imgtoorientfile, maxWidth, maxHeight);

		if (inputbitmap == null) {
			return null;
		}

		// Get picture orientation

		int orientation = getPictureOrientation(imgtoorientfile
				.getAbsolutePath());

		// Create matrix and rotate it

		Matrix mtx = new Matrix();

		if (orientation != -1) {
			mtx.postRotate(orientation);
		}

		// Return oriented image

		return Bitmap
				.createBitmap(inputbitmap, 0, 0, inputbitmap.getWidth(),
						inputbitmap.getHeight(), mtx, true);

	}

	public static Bitmap cropBitmap(Bitmap b, int width, int height) {

		Bitmap bmOverlay;

		if (b.getWidth() >= b.getHeight()) {

			// Keeps the largest centered square. For example, 800x600 starts at x = 400-300 = 100
			// and gives 600x600.
			bmOverlay = Bitmap.createBitmap(b, b.getWidth() / 2
					- b.getHeight() / 2, 0, b.getHeight(), b.getHeight());

		} else {

			bmOverlay = Bitmap.createBitmap(b, 0, b.getHeight() / 2
					- b.getWidth() / 2, b.getWidth(), b.getWidth());

		}

		return bmOverlay;

	}

	/**
	 * Returns null only when the file cannot be opened for writing.
	 */
	public static File bitmaptoFile(Bitmap bitmap, File dir) {

		File result = null;

		try {

			// The name comes from a random int, which may be negative, as in filetmp-42.png. An
			// existing file with the same name is overwritten.
			String filename = "filetmp" + new Random().nextInt() + ".png";
			result = new File(dir, filename);
			FileOutputStream out = new FileOutputStream(result);
			try {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}

		} catch (FileNotFoundException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
