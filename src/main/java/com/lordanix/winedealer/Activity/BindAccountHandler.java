package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.CommonUtils;

/**
 * Code 102 shows loading and binds the signed-in platform; 103 hides it and warns when arg1 is 1, meaning WeChat is not installed.
 */
class BindAccountHandler extends Handler {

	final BindAccountActivity activity;

	BindAccountHandler(BindAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 102) {
			activity.showLoadingDialog();
			activity.bindThirdParty();
		} else if (msg.what == 103) {
			activity.dismissLoading();
			if (msg.arg1 == 1) {
				CommonUtils.showToast("您没有安装微信！");
			}
		}
	}

}
