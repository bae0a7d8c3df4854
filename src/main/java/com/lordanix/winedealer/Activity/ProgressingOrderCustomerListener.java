/*
 * Reacts when a customer-message dialog on ProgressingOrderActivity is cancelled, using the
 * OutputCustomerContentVo given at construction. A cancel-type command closes the screen, and any
 * other command shows loading and reloads the order.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;

import com.lordanix.winedealer.Model.OutputVo.OutputCustomerContentVo;
import com.lordanix.winedealer.callback.CompleteCallback;
import com.lordanix.winedealer.constant.OrderMessageType;

class ProgressingOrderCustomerListener implements CompleteCallback {
    final ProgressingOrderActivity activity;
    final OutputCustomerContentVo vo;

    ProgressingOrderCustomerListener(ProgressingOrderActivity progressingOrderActivity, OutputCustomerContentVo outputCustomerContentVo) {
        activity = progressingOrderActivity;
        vo = outputCustomerContentVo;
    }

    @Override
    public void onCancel() {
        if (vo != null) {
            // With a null vo nothing happens. getCmdType must not return null here, because equals
            // is called on it.
            if (vo.getCmdType().equals(OrderMessageType.orderCancelType)) {
                activity.finish();
            } else {
                activity.showLoading();
                activity.requestOrderDetail(activity.orderId);
                // This check reads activity.order as it stands when onCancel runs. The two change
                // broadcasts go out only when that order exists and its status is 1.
                if (activity.order != null && activity.order.getStatus() == 1) {
                    activity.sendBroadcast(new Intent(
                            "ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
                    activity.sendBroadcast(new Intent(
                            "ACTION_RECEIVE_MY_ORDER_CHANGE"));
                }
            }
        }
    }
}
