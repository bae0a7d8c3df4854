/*
 * Click listener bound to one wine order that opens the call dialog for that order's terminal id,
 * with the main activity's activity field as the dialog's host.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.Utils.CommonUtils;

class MainOrderCallClickListener implements View.OnClickListener {
    final MainActivity activity;
    final WineOrder order;

    MainOrderCallClickListener(MainActivity activity, WineOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showCallDialog(order.getTerminalId(), activity.activity);
    }
}
