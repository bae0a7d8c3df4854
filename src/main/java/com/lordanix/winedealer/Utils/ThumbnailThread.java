package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

/**
 * Background worker that loads one thumbnail, stores it in the cache under cacheKey and, if a
 * callback is set, hands it to the handler's thread.
 */
class ThumbnailThread extends Thread {
    final boolean loadFromFile;
    final String filePath;
    final String url;
    final String cacheKey;
    final ImageCache.ImageLoadCallback callback;
    final ImageView imageView;

    Bitmap bitmap;

    final ImageCache loader;

    ThumbnailThread(ImageCache loader, final boolean loadFromFile, final String filePath, final String url, final String cacheKey, final ImageCache.ImageLoadCallback callback,
                    final ImageView imageView) {
        this.loader = loader;
        this.loadFromFile = loadFromFile;
        this.filePath = filePath;
        this.url = url;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // A file that is missing or fails to decode falls back to downloading from url. Any
            // exception leaves bitmap null, and null is still delivered (putBitmap skips it).
            if (loadFromFile) {
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap == null) {
                    bitmap = BitmapHelper.downloadBitmap(url);
                }
            } else {
                bitmap = BitmapHelper.downloadBitmap(url);
            }
        } catch (final Exception e) {
        }
        if (bitmap == null) {
        }
        Log.e(loader.tag, "-------thumb------" + bitmap);

        // Put the Bitmap to cache
        loader.putBitmap(cacheKey, bitmap);

        // Deliver the Bitmap to the UI thread
        if (callback != null) {
            // The runnable reads this thread's fields, so they must not change after posting.
            loader.handler.post(new DeliverRunnable(this));
        }
    }
}
