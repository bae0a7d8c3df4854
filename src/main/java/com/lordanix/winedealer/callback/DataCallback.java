/*
 * Callback that receives a result as two strings: data and a phone value.
 */
package com.lordanix.winedealer.callback;

public interface DataCallback {
	public void onResult(String data,String phone);
}
