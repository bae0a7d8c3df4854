/*
 * Loads bitmaps from URLs for image views, trying a memory cache first, then a disk cache, then
 * the network. displayImage shows the launcher icon as a placeholder and tags the view with its
 * URL. On a memory hit it answers at once. Otherwise it starts an ImageFetchTask, which tries the
 * disk, then downloads, and fills both caches. A single shared instance holds both caches, and the
 * Context from the first getInstance call is kept for all later calls. loadBitmap skips the caches
 * and only downloads.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.callback.BitmapLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	private static AsyncImageLoader instance;

	private Context context;
	private MemoryCache memoryCache;
	private AssetCopier diskCache;

	/**
	 * Synchronized so that concurrent first calls create only one instance; the ctx passed on any
	 * later call is ignored.
	 */
	public static synchronized AsyncImageLoader getInstance(Context ctx) {
		if (instance == null) {
			instance = new AsyncImageLoader(ctx);
		}
		return instance;
	}

	private AsyncImageLoader(Context ctx) {
		this.context = ctx;
		memoryCache = MemoryCache.getInstance();
		diskCache = AssetCopier.getInstance(ctx);
	}

	public void loadBitmap(final String url, final BitmapLoadCallback callback) {
		new NetworkBitmapTask(this, url, callback).execute();
	}

	public void displayImage(final String url, final ImageView imageView,
			final String cacheKey, final BitmapLoadCallback callback) {
		if (imageView != null) {
			imageView.setImageBitmap(BitmapFactory.decodeResource(
					this.context.getResources(),
					R.mipmap.ic_launcher));
			// The URL tag lets later code check whether the view still wants this image when a
			// bitmap arrives, since the view may have been given another URL meanwhile.
			imageView.setTag(url);
		}

		// With neither a URL nor a cache key, nothing is loaded and the callback only receives
		// onStart.
		if (null == url && null == cacheKey) {
			if (null != callback) {
				callback.onStart();
			}
		} else {
			final Bitmap bmp = this.memoryCache.get(cacheKey);
			if (null != bmp) {
				// The cached bitmap is shown only if the view's tag still equals url (or both are
				// null); the callback receives it either way.
				if (null != imageView && (null == url ? null == imageView.getTag() : url.equals(imageView.getTag()))) {
					imageView.setImageBitmap(bmp);
					imageView.startAnimation(CommonUtils.createFadeInAnimation());
				}

				if (null != callback) {
					callback.onBitmapLoaded(bmp);
				}
			} else {
				new ImageFetchTask(url, imageView, cacheKey, callback).execute();
			}
		}
	}

	/************************************************************
	 * 网络文件下载代码
	 */
	Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		Log.i(TAG, "获取网络图片url = " + url);
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 30000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		InputStream inSt = null;
		try {
			HttpResponse resp = client.execute(new HttpGet(url));
			int statusCode = resp.getStatusLine().getStatusCode();
			// Any status other than 200 returns null without reading the body.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}

			inSt = resp.getEntity().getContent();
			byte[] bytes = readStream(inSt);
			// Decoded with sampling toward a 90 by 90 target, so callers get a reduced bitmap, not
			// the full-resolution image.
			bitmap = net.tsz.afinal.bitmap.core.BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length, 90, 90);

		} catch (Exception e) {
			// A failure in the request, the read or the decode is only logged, and bitmap stays
			// null.
			Log.w(TAG, e.toString());
		} finally {
			if (null != inSt) {
				try {
					inSt.close();
				} catch (IOException e) {
					Log.w(TAG, "InputStream close exception", e);
				}
			}

			// Each call builds its own client, so its connection manager is shut down before
			// returning.
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	/**
	 * Buffers the whole stream in memory in 4096-byte chunks until read returns -1; closing the
	 * stream is left to the caller.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSt = new ByteArrayOutputStream();

		byte[] buffer = new byte[4096];
		int len = -1;
		while (-1 != (len = inStream.read(buffer))) {
			outSt.write(buffer, 0, len);
		}

		return outSt.toByteArray();
	}

	/************************************************************
	 * 内部异步加载线程
	 */
	public class ImageFetchTask extends AsyncTask<Void, Void, Bitmap> {
		private ImageView imageView;

		private String url;
		private String cacheKey;

		private BitmapLoadCallback callback;

		public ImageFetchTask(final String url, final ImageView imageView,
				final String cacheKey, final BitmapLoadCallback callback) {
			this.url = url;
			this.imageView = imageView;
			this.cacheKey = cacheKey;
			this.callback = callback;
		}

		protected Bitmap loadInBackground(Void... unused) {
			// A disk hit is also copied into the memory cache so the next lookup is served from
			// memory; the callback gets it in onPostExecute.
			Bitmap bmp = diskCache.get(cacheKey);
			if (null != bmp) {
				memoryCache.put(this.cacheKey, bmp);
			} else {
				bmp = downloadBitmap(url);
				if (null != bmp) {
					memoryCache.put(this.cacheKey, bmp);
					diskCache.put(this.cacheKey, bmp);
					Log.i(TAG, "取自网络:" + url);
				}
			}
			return bmp;
		}

		protected void deliverBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// Uses the same tag check as displayImage. A null result leaves the placeholder in
			// place and calls no callback.
			if (null != bitmap && null != imageView
					&& (null == url ? null == imageView.getTag() : url.equals(imageView.getTag()))) {
				imageView.setImageBitmap(bitmap);
				imageView.startAnimation(CommonUtils.createFadeInAnimation());
			}

			if (null != bitmap && null != callback) {
				callback.onBitmapLoaded(bitmap);
			}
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

	/**
	 * Empties both the memory cache and the disk cache.
	 */
	public void releaseCaches() {
		memoryCache.clear();
		diskCache.clear();
	}
}
