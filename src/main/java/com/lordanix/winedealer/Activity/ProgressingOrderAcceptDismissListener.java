package com.lordanix.winedealer.Activity;

import android.view.View;

/**
 * Cancel button of the accept dialog: it closes the dialog and makes no request.
 */
class ProgressingOrderAcceptDismissListener implements View.OnClickListener{
    final ProgressingOrderActivity activity;

    ProgressingOrderAcceptDismissListener(ProgressingOrderActivity progressingOrderActivity) {
        activity = progressingOrderActivity;
    }

    @Override
    public void onClick(View v) {
        // Only dismissDialog runs; the accept request belongs to the accept confirm listener.
        activity.dismissDialog();
    }
}
