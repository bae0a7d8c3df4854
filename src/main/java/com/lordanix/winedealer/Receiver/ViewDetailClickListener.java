/*
 * Click handler for the push dialog's detail button: it opens ProgressingOrderActivity with the
 * message's order id as the long extra "ORDER_ID", then dismisses the dialog on the current
 * activity.
 */
package com.lordanix.winedealer.Receiver;

import android.content.Intent;
import android.view.View;

import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Model.OutputVo.OutputCustomerContentVo;
import com.lordanix.winedealer.WineDealerApplication;

class ViewDetailClickListener implements View.OnClickListener {
    final XingeMessageReceiver receiver;
    final OutputCustomerContentVo vo;

    ViewDetailClickListener(XingeMessageReceiver receiver, OutputCustomerContentVo vo) {
        this.receiver = receiver;
        this.vo = vo;
    }

    @Override
    public void onClick(View v) {
        //判断当前界面不是配送中界面后
        Intent intentProgressingOrderActivity = new Intent(WineDealerApplication.currentActivity,ProgressingOrderActivity.class);
        // The id is parsed before anything starts, so a non-numeric order id throws and is caught,
        // leaving the dialog open and no screen started.
        try {
            intentProgressingOrderActivity.putExtra("ORDER_ID", Long.parseLong(vo.getOrderId()));
            WineDealerApplication.currentActivity.startActivity(intentProgressingOrderActivity);
            WineDealerApplication.currentActivity.dismissDialog();
        } catch (Exception e) {

        }
    }
}
