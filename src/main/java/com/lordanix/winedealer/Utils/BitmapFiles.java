package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.lordanix.winedealer.WineDealerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把选中的图片另存为 JPEG，放在应用 cache 目录的 photo 下。
 */
public class BitmapFiles {
	private static final String TAG = "BitmapFiles";

	public static void saveBitmap(Bitmap bitmap, String name) {
		// Photos go into the photo directory under the application's cache directory.
		File dir = new File(WineDealerApplication.getInstance().getCacheDir(), "photo");
		// The directory must exist before the file is opened.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			// A name used again overwrites the earlier file.
			out = new FileOutputStream(new File(dir, name + ".JPEG"));
			// A null bitmap throws NullPointerException here, because only IOException is caught.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap " + name, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, e.toString());
				}
			}
		}
	}
}
