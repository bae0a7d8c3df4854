/*
 * Click listener on the settings screen that only closes the current dialog.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingClickListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
	}
}
