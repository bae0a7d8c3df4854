/*
 * Single-method callback that receives a Bitmap once an image is ready.
 */
package com.lordanix.winedealer.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onImageReady(Bitmap bitmap);
}
