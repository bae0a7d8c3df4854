/*
 * Callback that receives progress as a double; its range is not fixed here.
 */
package com.lordanix.winedealer.callback;

public interface ProgressCallback {
	public void onProgress(double progress);
}
