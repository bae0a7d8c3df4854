/*
 * Callback for bitmap loading: told when loading starts, then given the loaded Bitmap.
 */
package com.lordanix.winedealer.callback;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
	void onBitmapLoaded(Bitmap bitmap);
	void onStart();
}
