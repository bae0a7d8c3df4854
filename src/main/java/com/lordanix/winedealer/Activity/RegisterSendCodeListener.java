/*
 * Closes the current dialog, requests a captcha with true, and shows the audio message view on the
 * registration screen.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class RegisterSendCodeListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterSendCodeListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
		activity.requestCaptcha(true);
		activity.audioMsgView.setVisibility(View.VISIBLE);
	}
}
