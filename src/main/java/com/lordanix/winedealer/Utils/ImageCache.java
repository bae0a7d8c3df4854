/*
 * Shows a bitmap in an ImageView using a path-keyed cache of soft references, and prefers the
 * local path over the server URL. A live cache hit goes to the callback and the view at once. A
 * miss, or an entry the garbage collector has cleared, blanks the view and starts a
 * ThumbnailThread. decodeFileThumbnail reads a file sampled down so that neither side exceeds 256
 * pixels.
 */
package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	/**
	 * The Handler is bound to the looper of the thread that creates this ImageCache.
	 */
	public Handler handler =new Handler();
	 public final String tag =getClass().getSimpleName();
    public interface ImageLoadCallback {
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
     * entry counts as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    
    
   
   
 
   

  

	

 
    public void putBitmap(String path, Bitmap bitmap) {
        // Empty paths and null bitmaps are not stored.
        if (!TextUtils.isEmpty(path) && null != bitmap) {
            this.bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
        }
    }
   
    public void displayBitmap(	final ImageView view,	final  String imageLocalPath,String imageServerUrl,final ImageLoadCallback   callback ){
 
		 if(TextUtils.isEmpty(imageLocalPath)&&TextUtils.isEmpty(imageServerUrl)){
			 Log.e(tag, "no paths pass in");
		 	return;
		 }else{
			 
    
    	boolean isLocal=true;
		String  path =null;
		 
		// The local path is the cache key whenever it is given; the server URL is used only when
		// the local path is empty.
		if(!TextUtils.isEmpty(imageLocalPath)){
			path=imageLocalPath;
			isLocal=true;
		}else if(!TextUtils.isEmpty(imageServerUrl)) {
			path=imageServerUrl;
			isLocal=false;			
		}else{
			isLocal=true;			
			return;
		}
		
			if (bitmapCache.containsKey(path)) {
				SoftReference<Bitmap> bmpRef = bitmapCache.get(path);
				Bitmap cacheBmp = bmpRef.get();
				if (null != cacheBmp) {
					if (null != callback) {
						// The callback receives imageServerUrl as its extra parameter even when
						// the local path was the key.
						callback.onBitmapLoaded(view,cacheBmp,imageServerUrl);
					}
					
					
					view.setImageBitmap(cacheBmp);
				
				
					
					Log.d(tag,	 "hit cache");
					return;
				}
			}
			// The view is blanked before the thread starts, so it does not keep showing an earlier
			// image.
			view.setImageBitmap(null);
			ThumbnailThread t=	new ThumbnailThread(this, isLocal, imageLocalPath, imageServerUrl, path, callback, view);
			
			
			t.start();
			
			
			}}
	public Bitmap decodeFileThumbnail(String path)throws IOException{
		
		int  type=0;
		int control=256;
			InputStream s = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(s, null, o);
			s.close();
			// type grows until both sides shifted right by it are at most 256. For example,
			// 1000x600 gives type 2 and inSampleSize 4, about 250x150.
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
