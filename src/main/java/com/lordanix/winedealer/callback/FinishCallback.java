/*
 * Single no-argument callback, called when some piece of work finishes.
 */
package com.lordanix.winedealer.callback;

public interface FinishCallback {
	public void onFinish();
}
