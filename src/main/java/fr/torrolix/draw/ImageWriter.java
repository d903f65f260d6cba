/*
 * Draws text and bitmaps onto one bitmap through a Canvas made in the constructor; the bitmap must
 * be mutable, and each draw changes it in place.
 */
package fr.torrolix.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class ImageWriter {

  private Bitmap bitmap;
  private Canvas canvas;

  public ImageWriter(Bitmap bitmap)
  {
    this.bitmap=bitmap;
    canvas = new Canvas(this.bitmap);


  }

  public boolean write(String text, Typeface tf, float textSize, float textPosX, float textPosY, int color){

      Paint paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(tf);
      paint.setTextSize(textSize);
      paint.setColor(color);

      // Canvas y is the baseline; adding textSize lowers it, e.g. y 10 with size 24 draws on
      // baseline 34.
      this.canvas.drawText(text, textPosX, textPosY+textSize, paint);

    return true;
  }
  
public boolean writeBitmap(Bitmap bmp, float textPosX, float textPosY){

      Paint paint = new Paint();
      this.canvas.drawBitmap(bmp, textPosX, textPosY, paint);

    return true;
  }

  public Bitmap getBitmap(){
    return this.bitmap;
  }

}
