/*
 * Logs out from the settings screen: it closes the dialog, clears stored user info, and opens the
 * login screen marked as coming from setting, with activities above it cleared. It then broadcasts
 * the login status change and finishes the settings screen.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.view.View;

import com.lordanix.winedealer.Utils.UserInfoManager;

class SettingLogoutListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingLogoutListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		UserInfoManager.clearUserInfo();

		Intent it = new Intent(activity, LoginActivity.class);
		it.putExtra("from", "setting");
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(it);
		activity.sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));
		activity.finish();
	}
}
