/*
 * Callback with one no-argument method, called when an action completes.
 */
package com.lordanix.winedealer.callback;

public interface ActionCallback {
	public void onComplete();
}
