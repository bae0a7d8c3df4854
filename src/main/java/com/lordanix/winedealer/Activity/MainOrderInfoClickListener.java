/*
 * Opens the order progress screen for one wine order from the map's info window, passing the order
 * as the WineOrder extra. It then hides the info window and shows the location popup and pin icon
 * again.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.view.View;

import com.lordanix.winedealer.Model.WineOrder;

class MainOrderInfoClickListener implements View.OnClickListener {
    final MainActivity activity;
    final WineOrder order;

    MainOrderInfoClickListener(MainActivity activity, WineOrder order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent progressingOrderIntent = new Intent(activity, ProgressingOrderActivity.class);
        progressingOrderIntent.putExtra("WineOrder", order);
        activity.startActivity(progressingOrderIntent);
        activity.baiduMap.hideInfoWindow();
        activity.localPopView.setVisibility(View.VISIBLE);
        activity.pinIcon.setVisibility(View.VISIBLE);
    }
}
