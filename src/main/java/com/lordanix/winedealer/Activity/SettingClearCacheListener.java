/*
 * Confirms cache clearing on the settings screen: it closes the dialog, shows a loading message
 * and posts message 3, which starts the clearing.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class SettingClearCacheListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingClearCacheListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
		activity.showLoadingMessage("加载中");
		activity.handler.sendEmptyMessage(3);
	}
}
