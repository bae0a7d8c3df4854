/*
 * Turns any click, from whichever view, into an accept on ProgressingOrderActivity. The dismiss
 * listener beside it only closes the dialog and never sends the request.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderAcceptConfirmListener implements View.OnClickListener{
    final ProgressingOrderActivity activity;

    ProgressingOrderAcceptConfirmListener(ProgressingOrderActivity progressingOrderActivity) {
        activity = progressingOrderActivity;
    }

    @Override
    public void onClick(View v) {
        // dismissDialog runs first, then the accept-order request is sent.
        activity.dismissDialog();
        activity.requestAcceptOrder();
    }
}
