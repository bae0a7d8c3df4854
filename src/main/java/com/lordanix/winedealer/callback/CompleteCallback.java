/*
 * Single no-argument callback, called when an operation is cancelled.
 */
package com.lordanix.winedealer.callback;

public interface CompleteCallback {
	public void onCancel();
}
