/*
 * Holds static state shared across the app: the paths of selected photos, which ImageScanner reads
 * to mark items as selected, a list of bitmaps, and a few numeric and boolean settings.
 * decodeFileScaled loads a photo file sampled down by a power of two so that neither side exceeds
 * 1000 pixels.
 */
package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelection {
	public static List<String> pathCache=new ArrayList<String>();
	public static List<android.graphics.Bitmap> bitmapCache=new ArrayList<android.graphics.Bitmap>();
	public static int index=0;
	public static int sampleSize=0;
	public static boolean scaleEnabled=true;
	/*
	 * resample the original photo to a smaller size
	 * */
	public static Bitmap decodeFileScaled(String path)throws IOException{
			
		int  type=0;
		int control=1000;
			InputStream s = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(s, null, o);
			s.close();
			// type grows until both shifted sides are at most 1000. For example, 3000x2000 gives
			// type 2 and inSampleSize 4, about 750x500.
			while(o.outWidth>>type>control||o.outHeight>>type>control){
				
				type++;
			}
		
			// The stream is opened again because the bounds pass read and closed the first one.
			s = new BufferedInputStream(
					new FileInputStream(new File(path)));
			o.inSampleSize =(int) Math.pow(2, type);
			o.inJustDecodeBounds = false;			
			Bitmap bitmap = BitmapFactory.decodeStream(s, null, o);
			s.close();
	        return bitmap;
		}
}
