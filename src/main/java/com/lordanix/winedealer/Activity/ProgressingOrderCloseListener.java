package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderCloseListener implements View.OnClickListener{
    final ProgressingOrderActivity activity;

    ProgressingOrderCloseListener(ProgressingOrderActivity progressingOrderActivity) {
        activity = progressingOrderActivity;
    }

    @Override
    public void onClick(View v) {
        // Only dismissDialog runs; the accept request belongs to the complete listener.
        activity.dismissDialog();
    }
}
