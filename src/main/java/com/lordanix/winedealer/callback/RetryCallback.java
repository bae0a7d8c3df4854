/*
 * Single no-argument callback through which a listener is asked to retry.
 */
package com.lordanix.winedealer.callback;

/**
 * 重试
 */
public interface RetryCallback {
	public void onRetry();
}
