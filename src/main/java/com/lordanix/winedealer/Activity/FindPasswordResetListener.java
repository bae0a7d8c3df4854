/*
 * Closes the current dialog on the password recovery screen and sends the captcha again, passing
 * true to sendCaptcha.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class FindPasswordResetListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordResetListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.sendCaptcha(true);
    }
}
