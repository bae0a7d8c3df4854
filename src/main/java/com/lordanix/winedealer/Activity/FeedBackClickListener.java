package com.lordanix.winedealer.Activity;

import android.view.View;

/**
 * Submits the feedback when the done button is clicked.
 */
class FeedBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackClickListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFeedback();
    }
}
