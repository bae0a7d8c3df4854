/*
 * Click listener for the password recovery screen that only closes its current dialog, whatever
 * view was clicked.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class FindPasswordClickListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordClickListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }
}
