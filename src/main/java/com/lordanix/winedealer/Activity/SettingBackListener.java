/*
 * Click listener on the settings screen that only closes the current dialog.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class SettingBackListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingBackListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}
