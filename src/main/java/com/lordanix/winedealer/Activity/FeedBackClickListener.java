package com.lordanix.winedealer.Activity;

import android.view.View;

/**
 * Shows the progress dialog when the feedback action is clicked.
 */
class FeedBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackClickListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.createProgressDialog();
    }
}
