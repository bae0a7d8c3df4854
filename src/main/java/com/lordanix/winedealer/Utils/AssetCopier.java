package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 里的文件复制到本地目录（City.db、json 文件），同时充当 AsyncImageLoader 的图片磁盘缓存
 * （应用 cache 目录下的 images）。整个进程一个实例。
 */
public class AssetCopier {
	private static final String TAG = "AssetCopier";

	private static AssetCopier instance;

	private final Context context;
	private final File cacheDir;

	private AssetCopier(Context context) {
		this.context = context;
		// Disk cache files live directly in this directory, one file per key.
		this.cacheDir = new File(context.getCacheDir(), "images");
	}

	public static synchronized AssetCopier getInstance(Context context) {
		if (instance == null) {
			// Keeps only the application context, so the singleton never holds an Activity alive.
			// The context passed on later calls is ignored.
			instance = new AssetCopier(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 把 assets 下的 assetName 复制为 dir/fileName（CacheInFileUtils.saveStream），成功返回 true。
	 */
	public boolean copyAsset(String assetName, String dir, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return CacheInFileUtils.saveStream(dir, fileName, in);
		} catch (IOException e) {
			Log.e(TAG, "copyAsset " + assetName, e);
			return false;
		} finally {
			// The asset stream is closed here whether saveStream succeeded, returned false or
			// threw.
			close(in);
		}
	}

	/**
	 * 磁盘缓存里 key 对应的图片，没有时返回 null。
	 */
	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		File file = cacheFile(key);
		if (!file.exists()) {
			return null;
		}
		// decodeFile returns null if the file exists but cannot be decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// The directory must exist before the stream is opened, otherwise FileOutputStream throws
		// FileNotFoundException.
		cacheDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(cacheFile(key));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "put " + key, e);
		} finally {
			close(out);
		}
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the directory was never created.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Delete results are ignored, and only direct children are removed.
			file.delete();
		}
	}

	private File cacheFile(String key) {
		// File name is the key's hashCode, for example "abc" becomes 96354. Keys with equal hash
		// codes share one file, so the later put wins.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	private static void close(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.w(TAG, e.toString());
			}
		}
	}
}
