/*
 * Static helpers that store image data as files and read it back as drawables. saveStream copies a
 * stream into folder/fileName. getCacheDirPath picks a directory on external storage when it is
 * mounted, or in the app's files directory otherwise. The two load methods decode folder/path into
 * a Drawable held by a weak or soft reference, and delete a file that decodes to nothing.
 * deleteOldFolder removes one fixed external directory tree through deleteRecursively.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.lordanix.winedealer.WineDealerApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public final class CacheInFileUtils {
	/**
	 * Hidden folder under the external storage root; getCacheDirPath adds it only on the external
	 * branch, not for internal storage.
	 */
	public static final String CACHE_DIR_NAME = ".pet";
	private static final String TAG = "CacheInFileUtils";

	private CacheInFileUtils() {

	}

	/**
	 * Returns true only when the whole stream was copied. The caller still owns inputStream, which
	 * is read to its end but never closed here.
	 */
	public static boolean saveStream(String folder, String fileName,
			InputStream inputStream) {
		boolean result = false;
		File picFolder = new File(folder);
		if (!picFolder.exists()) {
			picFolder.mkdirs();
		}
		File file = new File(folder + "/" + fileName);
		// An existing file is removed first so the copy always starts from an empty file.
		if (file.exists()) {
			file.delete();
		}

		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				byte[] buffer = new byte[1024];
				int count = -1;
				while ((count = inputStream.read(buffer)) != -1) {
					bos.write(buffer, 0, count);
				}
			} finally {
				// Closing flushes the buffer, and result is set only after the close succeeds.
				bos.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted on failure so later loads do not find truncated
			// data.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		return result;
	}

	/**
	 * Example: with storage mounted and name "img" the result is <external root>/.pet/img;
	 * otherwise it is <files dir>/img. Only the path is returned; no directory is created.
	 */
	public static String getCacheDirPath(Context context, String name) {
		String cacheDirPath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// in external storage card
			File extcacheDir = Environment.getExternalStorageDirectory();
			cacheDirPath = extcacheDir.getPath() + "/"
					+ CACHE_DIR_NAME + "/" + name;
		} else {
			// in internal storage
			File cacheDir = null;
			// A null context falls back to the files directory of the application singleton.
			if (context == null) {
				android.util.Log.i("msg", "getFilesDir == null");
				cacheDir = WineDealerApplication.getInstance().getFilesDir();
			} else {
				cacheDir = context.getFilesDir();
			}
			cacheDirPath = cacheDir.getPath() + "/" + name;
		}
		return cacheDirPath;
	}

	public static String getLastPathSegment(String url) {
		String lastPathSegment = "";
		try {
			lastPathSegment = url.substring(url.lastIndexOf("/"));
		} catch (Exception e) { // in case that the url is not a uri
		}
		return lastPathSegment;
	}

	/**
	 * Returns null when the file is missing, does not decode or throws. A weak reference can be
	 * cleared by the next GC, so callers must check get().
	 */
	public static WeakReference<Drawable> loadWeakDrawable(String picFolder,
			String currentPath) {
		WeakReference<Drawable> drawableRef = null;
		File cacheFile = new File(picFolder + "/" + currentPath);
		if (cacheFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cacheFile);
				// On OutOfMemoryError it decodes once more after a GC hint, from the file opened
				// again.
				try {
					drawableRef = new WeakReference<Drawable>(
							Drawable.createFromStream(fis, null));
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "getDrawableFromCacheFile", e);
					System.gc();
					fis.close();
					fis = new FileInputStream(cacheFile);
					drawableRef = new WeakReference<Drawable>(
							Drawable.createFromStream(fis, null));
				}
				// A null decode result counts as a corrupt file: the file is deleted and null is
				// returned.
				if (drawableRef == null) {
					cacheFile.delete();
				} else if (drawableRef.get() == null) {
					cacheFile.delete();
					drawableRef = null;
				}
			} catch (Exception e) {
				// Exceptions, including an IOException from reopening the file, are logged and
				// give null without deleting the file.
				Log.w(TAG, e.toString());
				drawableRef = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return drawableRef;
	}

	/**
	 * Same as loadWeakDrawable but with a SoftReference and no OutOfMemoryError retry; context is
	 * not used.
	 */
	public static SoftReference<Drawable> loadSoftDrawable(Context context,
			String picFolder, String currentPath) {
		SoftReference<Drawable> drawableRef = null;
		File cacheFile = new File(picFolder + "/" + currentPath);
		if (cacheFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cacheFile);
				drawableRef = (fis != null ? new SoftReference<Drawable>(
						Drawable.createFromStream(fis, null)) : null);
				if (drawableRef == null) {
					cacheFile.delete();
				} else if (drawableRef.get() == null) {
					cacheFile.delete();
					drawableRef = null;
				}
			} catch (Exception e) {
				Log.w(TAG, e.toString());
				drawableRef = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return drawableRef;
	}

	/**
	 * Any exception is logged and swallowed, so callers never see a failure.
	 */
	public static void deleteOldFolder() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File extcacheDir = Environment.getExternalStorageDirectory();
				String cacheDirPath = extcacheDir.getPath() + "/"
						+ "com.chinamobile.storealliance";
				File cacheDir = new File(cacheDirPath);
				deleteRecursively(cacheDir);
			}
		} catch (Exception e) {
			Log.w(TAG, "delete old folder error", e);
		}
	}

	/**
	 * Depth-first: children go before their directory, because File.delete fails on a non-empty
	 * directory. listFiles returns null on an I/O error, and then only deleting the directory
	 * itself is tried.
	 */
	private static void deleteRecursively(File f) {
		if (f != null) {
			if (f.exists()) {
				if (f.isFile()) {
					f.delete();
				} else if (f.isDirectory()) {
					File[] files = f.listFiles();
					if (files == null || files.length == 0) {
						f.delete();
					} else {
						File child;
						for (int i = 0; i < files.length; i++) {
							child = files[i];
							deleteRecursively(child);
						}
						f.delete();
					}
				}
			}
		}
	}
}
