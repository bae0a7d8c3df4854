/*
 * Main-thread handler for third-party login on the login screen: message 102 starts the
 * third-party login, and 103 hides the loading indicator and, when arg1 is 1, warns that WeChat is
 * not installed.
 */
package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.CommonUtils;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 102) {
            activity.loginWithThirdParty();
        } else if (msg.what == 103) {
            activity.dismissLoading();
            if (msg.arg1 == 1) {
                CommonUtils.showToast("您没有安装微信！");
            }
        }
    }
}
