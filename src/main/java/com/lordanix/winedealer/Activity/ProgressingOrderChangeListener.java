/*
 * ActionCallback for ProgressingOrderActivity. When an action completes, it reloads the current
 * order's detail and sends two broadcasts so receivers of the main-order and my-order change
 * actions can react.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;

import com.lordanix.winedealer.callback.ActionCallback;

class ProgressingOrderChangeListener implements ActionCallback {
    final ProgressingOrderActivity activity;

    ProgressingOrderChangeListener(ProgressingOrderActivity progressingOrderActivity) {
        activity = progressingOrderActivity;
    }

    @Override
    public void onComplete() {
        // activity.order must already be set when onComplete runs, because its id is read here
        // before the broadcasts go out.
        activity.requestOrderDetail(activity.order.getId());
        activity.sendBroadcast(new Intent(
                "ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
        activity.sendBroadcast(new Intent(
                "ACTION_RECEIVE_MY_ORDER_CHANGE"));
    }
}
