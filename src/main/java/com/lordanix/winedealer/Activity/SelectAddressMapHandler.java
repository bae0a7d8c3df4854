/*
 * Main-thread handler for the map address picker; message 10000 shows the soft keyboard for the
 * search field, and other messages are ignored.
 */
package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.CommonUtils;

class SelectAddressMapHandler extends Handler {

	final SelectAddressOnMapActivity activity;

	SelectAddressMapHandler(SelectAddressOnMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		switch (msg.what) {
			case 10000: {
				CommonUtils.showKeyboard(activity.context, activity.searchEditText);
				break;
			}
		}

	}

}
