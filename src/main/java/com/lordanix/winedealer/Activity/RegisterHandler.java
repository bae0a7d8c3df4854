/*
 * Main-thread handler for third-party sign-up on the registration screen: 102 returns the
 * third-party result, 103 hides loading and warns that WeChat is missing when arg1 is 1, and 104
 * only hides loading.
 */
package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.CommonUtils;

class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 102) {
			activity.returnThirdPartyResult();
		} else if (msg.what == 103) {
			activity.dismissLoading();
			if (msg.arg1 == 1) {
				CommonUtils.showToast("您没有安装微信！");
			}
		} else if (msg.what == 104) {
			activity.dismissLoading();
		}
	}
}
