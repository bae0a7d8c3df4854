package com.lordanix.winedealer.Activity;

import android.view.View;

class OrderDetailClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;

    OrderDetailClickListener(OrderDetailActivity orderDetailActivity) {
        activity = orderDetailActivity;
    }

    @Override
    public void onClick(View v) {
        // Every click here goes to the activity's dismissDialog, whichever view was pressed.
        activity.dismissDialog();
    }

}
