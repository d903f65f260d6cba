/*
 * Static file helpers: turning URIs and URLs into files and file names, decoding image files or
 * streams into bitmaps, and showing them in an ImageView. Bitmaps can be downsampled, center
 * cropped or scaled. A Serializable object can be saved to or loaded from a file with Java
 * serialization. The decoders catch OutOfMemoryError and return null, so every bitmap result needs
 * a null check. The setImage overloads go through the file decoders and leave the view untouched
 * when decoding yields nothing.
 */
package fr.torrolix.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import fr.torrolix.utils.SecurityUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class FileUtils {

	/**
	 * Longest base name cleanFileName keeps; longer names keep only their last 150 characters.
	 */
	public static final int MAXIMUM_FILENAMESIZE = 150;

	static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}


	/**
	 * A scheme starting with "file" is converted through java.net.URI. Other schemes are resolved
	 * by UriUtils. The result is null for a null URI, a missing scheme, a malformed URI or an
	 * unresolved path.
	 */
	public static final  File getFileFromUri(Context context, Uri uri){

		File file = null;
		if(uri != null && uri.getScheme()!=null){
			if(uri.getScheme().startsWith("file")){
				try {
					file = new File(new URI(uri.toString()));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}else{
				String path = UriUtils.getPathFromContentUri(context, uri);
				if(path!=null){
					file = new File(path);
				}
			}
		}

		return file;
	}

	public static final  String getFileNameFromURL(String url) {

		String filename = null;

		if(url!=null && url.length() > 2 && url.lastIndexOf('/') > 0 && url.lastIndexOf('/') < url.length()){

			filename = url.substring(url.lastIndexOf('/') + 1);

		}

		return filename;
	}


	/**
	 * SHA-1 of the whole URL plus the extension of its last path segment, e.g. a URL ending in
	 * "photo.jpg" gives the hash followed by ".jpg". A null or empty URL gives "".
	 */
	public static final  String createFileNameFromURL(String url) { 

		String filename = "";

		if(url!=null && url.length() > 0){

			filename = SecurityUtils.getSHA1(url);
			String extension = getFileExtension(getFileNameFromURL(url));
			if(extension!=null && extension.length()>0){
				filename += '.'+extension;
			}
		}

		return filename;
	}


	/**
	 * 
	 * this flush  all that is after the first '.' in the filename
	 * 
	 */
	public static final  String getNoExtensionFileName(String filename){

		// Cuts at the first dot, so "a.tar.gz" becomes "a". A name whose first dot is at index 0,
		// like ".cfg", is returned unchanged.
		if(filename!=null && filename.indexOf('.') > 0 && filename.indexOf('.') <=filename.length()){

			filename = filename.substring(0,filename.indexOf('.'));
		}
		return filename;
	}

	public static final  String getFileExtension(String filename){
		String extension = null;
		// Uses the last dot, so "a.tar.gz" gives "gz" and "a." gives "". No dot, or a dot only at
		// index 0, gives null.
		if(filename!=null && filename.lastIndexOf('.') > 0 && filename.lastIndexOf('.') <filename.length()){
			extension = filename.substring(filename.lastIndexOf('.')+1);
		}
		return extension;
	}

	public static final  String cleanFileName(String filename) {

		// Only the part before the last dot is cleaned; names without such a dot come back
		// unchanged.
		if(filename!=null && filename.lastIndexOf('.') > 0 && filename.lastIndexOf('.') <=filename.length()){

			String beginfilename = filename.substring(0,filename.lastIndexOf('.'));
			// Punctuation becomes underscores before spaces are dropped, e.g. "my file!.txt"
			// becomes "myfile_.txt".
			beginfilename=beginfilename.replaceAll("\\p{Punct}", "_");
			beginfilename=beginfilename.replaceAll("\\p{Space}", "");
			beginfilename=beginfilename.replaceAll("\\p{Cntrl}", "");
			beginfilename=beginfilename.replaceAll("=", "");

			if(beginfilename.length() > MAXIMUM_FILENAMESIZE){
				// Keeps the tail of an overlong base name, so its end stays next to the extension.
				beginfilename = beginfilename.substring(beginfilename.length() - MAXIMUM_FILENAMESIZE);
			}

			filename = beginfilename  + filename.substring(filename.lastIndexOf('.'));
		}

		return filename;
	}


	/**
	 *  decodeFileToBitmap(File file)
	 * 
	 * decode a File object to bitmap
	 * 
	 * @param - 
	 * File object
	 * 	 * 
	 */

	public static final  Bitmap decodeFileToBitmap(File file){

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled= true;
		return decodeFileToBitmap(file, options);	

	}

	/**
	 * The first decode only reads the image size into the options. The larger rounded-up ratio
	 * then becomes the sample size. For example, 4000x3000 into 1000x1000 gives width ratio 4 and
	 * height ratio 3, so inSampleSize is 4. Callers pass positive sizes, as setImage checks.
	 */
	public static final  Bitmap ShrinkBitmap(File file, int width, int height){  

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
		bmpFactoryOptions.inJustDecodeBounds = true;  
		decodeFileToBitmap(file, bmpFactoryOptions);

		int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);  
		int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);  

		if (heightRatio > 1 || widthRatio > 1)  
		{  
			if (heightRatio > widthRatio)  
			{  
				bmpFactoryOptions.inSampleSize = heightRatio;  
			} else {  
				bmpFactoryOptions.inSampleSize = widthRatio;   
			}  
		}  

		bmpFactoryOptions.inJustDecodeBounds = false; 

		return decodeFileToBitmap(file, bmpFactoryOptions);
	} 

	/**
	 * Crops a centered width by height region only when the image is larger in both directions;
	 * otherwise the full decoded bitmap is returned.
	 */
	public static final  Bitmap cutBitmap(File file, int width, int height){  

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
		Bitmap bitmap = decodeFileToBitmap(file, bmpFactoryOptions);

		if(bitmap!=null){


			int bitmapWidth = bitmap.getWidth();
			int bitmapeight = bitmap.getHeight();

			if(width < bitmapWidth && height < bitmapeight){
				// For an 800x600 image and a 200x100 target, the crop starts at x 300 and y 250.
				bitmap = Bitmap.createBitmap(bitmap,bitmapWidth/2-width/2, bitmapeight/2-height/2,width,height);
			}

		}

		return bitmap;
	}

	public static final  Bitmap resizeBitmap(File file, int width, int height){  

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();  
		Bitmap bitmap = decodeFileToBitmap(file, bmpFactoryOptions);

		if(bitmap!=null){
			// Get the bitmap parameters.
			float scaleWidth = ((float) width) / bitmap.getWidth();
			float scaleHeight = ((float) height) / bitmap.getHeight();
			// Takes the larger factor so the result covers both target sizes while keeping the
			// aspect ratio. For example, 400x200 into 100x100 gives factors 0.25 and 0.5, so the
			// result is 200x100.
			float scale = scaleWidth;
			if(scaleHeight > scaleWidth){
				scale = scaleHeight;
			}

			// create a matrix object
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(scale, scale);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		}

		return bitmap;
	} 



	/*  
	 *  decodeFileToBitmap(File file,BitmapFactory.Options options)
	 * 
	 * decode a File object to bitmap using options provided by the user
	 * 
	 * @param - 
	 *  File object and BitmapFactory properties
	 * 	 * 
	 */

	public static final  Bitmap decodeFileToBitmap(File file, BitmapFactory.Options options){

		Bitmap finalbitmap = null;

		try {

			if(file!=null){ 

				if( file.isFile()){  

					finalbitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
				}
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}

		return finalbitmap;

	}
	
	/*  
	 *  decodeInputStremToBitmap(InputStream inputstream)
	 * 
	 * decode an Input Stream object to a  Bitmap
	 * 
	 * @param - 
	 * 
	 * 	Input Stream object 
	 * 	 * 
	 */
	public static final  Bitmap decodeInputStremToBitmap(InputStream inputStream ){

		return   decodeInputStremToBitmap(inputStream, null);

	}
	
	/*  
	 *  decodeInputStremToBitmap(InputStream inputstream, Options options)
	 * 
	 * decode an Input Stream object to a  Bitmap using options provided by the user
	 * 
	 * @param - 
	 * 
	 * 	Input Stream object  and BitmapFactory Options 
	 * 	 * 
	 */
	public static final  Bitmap decodeInputStremToBitmap(InputStream inputStream, BitmapFactory.Options options ){

		return  decodeInputStremToBitmap(inputStream,null, options) ;

	}
	
	/*  
	 *  decodeInputStremToBitmap(InputStream inputstream,Rect outPadding, Options options)
	 * 
	 * decode an Input Stream object to a  Bitmap using options provided by the user
	 * 
	 * @param - 
	 * 
	 * 	Input Stream object, Rect outPadding which is optional and BitmapFactory Options 
	 * 	 * 
	 */
	public static final  Bitmap decodeInputStremToBitmap(InputStream inputStream, Rect outPadding, BitmapFactory.Options options ){

		// The stream is neither reset nor closed here; the caller keeps ownership of it.
		Bitmap finalbitmap = null;

		try {

			if(inputStream!=null){	

				finalbitmap = BitmapFactory.decodeStream(inputStream,outPadding,options);
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();

		}

		return finalbitmap;

	}


	public static final  void setImage(Context context, ImageView imageview, String picturefilename){

		if(imageview!=null && context!=null && picturefilename!=null){
			// The name is resolved inside the app's private files directory.
			File dir = context.getFilesDir();
			File picturefile = new File(dir, picturefilename);
			setImage(imageview, picturefile);
		}

	}

	public static final  void setImage(ImageView imageview, File picturefile){

		if(imageview!=null && picturefile!=null && picturefile.isFile()){

			Bitmap bitmap = decodeFileToBitmap(picturefile);
			if(bitmap!=null){
				// Any running animation is cleared before the new bitmap is shown, and layout is
				// requested because the image size may differ.
				imageview.clearAnimation();
				imageview.setImageBitmap(bitmap);
				imageview.requestLayout();
			}
		}
	}

	public static final  void setImage(ImageView imageview, File picturefile, int width, int height){

		if(imageview!=null && picturefile!=null && picturefile.isFile()){
			Bitmap bitmap = null;
			// With a non-positive width or height, nothing is decoded and the view keeps its
			// current image.
			if(width >0 && height > 0){
				bitmap = FileUtils.ShrinkBitmap(picturefile, width, height);

			}
			if(bitmap!=null){
				Log.d("shrinkbitmap", bitmap.getWidth()+" / "+bitmap.getHeight());
				imageview.clearAnimation();
				imageview.setImageBitmap(bitmap);
				imageview.requestLayout();
			}
		}

	}

	public static final  boolean objectToFile(String filename, Serializable object){

		return  objectToFile(new File(filename), object);
	}


	public  static final  boolean objectToFile(File file, Serializable object){

		boolean serialized = false;

		try {

			if(file!=null && object!=null){
				// Any existing file is deleted and recreated first, so an earlier object is lost
				// even if this write fails.
				if (!file.exists()) {

					file.createNewFile();

				}else{
					file.delete();
					file.createNewFile();
				}


				ObjectOutput output = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				try{
					output.writeObject(object);
					// True is set only after writeObject returns; a later error while closing is
					// just logged.
					serialized = true;
				}catch(IOException ex){
					ex.printStackTrace();
				}
				finally{

					try {
						output.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return  serialized;
	}

	/**
	 * Closes the stream when there is one; a failed close is only logged.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public  static final  Serializable fileToObject(String filename){

		return fileToObject(new File(filename));
	}


	public  static final  Serializable fileToObject(File  file){

		Serializable object = null;

		try {
			// Returns null for a missing file, an I/O error or an unknown class; these errors are
			// only logged.
			if(file!=null && file.exists()){
				InputStream fileInput = new BufferedInputStream(new FileInputStream(file));
				ObjectInput input;
				try{
					input = new ObjectInputStream (fileInput);
				}catch(IOException ex){
					// If the serialization header cannot be read, the file stream is closed before
					// the exception reaches the outer catch.
					fileInput.close();
					throw ex;
				}
				try{
					object = (Serializable) input.readObject();
				}catch(ClassNotFoundException ex){
					ex.printStackTrace();
				}
				finally{

					try {
						input.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return object;
	}





}
