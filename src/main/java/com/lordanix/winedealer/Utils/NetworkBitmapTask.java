/*
 * Downloads one bitmap through AsyncImageLoader.downloadBitmap on a background thread, without
 * touching either cache, and passes the result to the callback on the main thread. The result is
 * null on any failure. The callback is invoked without a null check, so it must be non-null.
 */
package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lordanix.winedealer.callback.BitmapLoadCallback;

class NetworkBitmapTask extends AsyncTask<Void, Void, Bitmap> {
	final AsyncImageLoader loader;

	final String url;
	final BitmapLoadCallback callback;

	NetworkBitmapTask(AsyncImageLoader loader, final String url,
			final BitmapLoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	protected Bitmap loadInBackground(Void... unused) {
		Bitmap bitmap = loader.downloadBitmap(url);
		return bitmap;
	}

	protected void deliverBitmap(Bitmap bitmap) {
		callback.onBitmapLoaded(bitmap);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return this.loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		this.deliverBitmap(bitmap);
	}
}
