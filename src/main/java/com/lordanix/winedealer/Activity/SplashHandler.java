/*
 * Main-thread handler for the splash screen; message 100 opens the main screen and finishes the
 * splash, so back does not return to it.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

			case 100: {
				Intent intent = new Intent(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			}

		}
	}

}
