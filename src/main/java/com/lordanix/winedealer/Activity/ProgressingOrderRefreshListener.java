/*
 * ActionCallback for ProgressingOrderActivity that, on completion, only re-requests the current
 * order's detail and sends no broadcasts. activity.order must be non-null when onComplete is
 * called.
 */
package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.callback.ActionCallback;

class ProgressingOrderRefreshListener implements ActionCallback {
    final ProgressingOrderActivity activity;

    ProgressingOrderRefreshListener(ProgressingOrderActivity progressingOrderActivity) {
        activity = progressingOrderActivity;
    }

    @Override
    public void onComplete() {
        activity.requestOrderDetail(activity.order.getId());
    }
}
