/*
 * Opens the order progress screen for the tapped row of the main screen's in-progress order list,
 * passing the order under the WineOrder extra.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordanix.winedealer.Model.WineOrder;

class MainOrderItemListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainOrderItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The row position indexes progressingOrders directly, so that list must be the one
        // backing the adapter.
        WineOrder order = activity.progressingOrders.get(position);
        Intent progressingOrderIntent = new Intent(activity, ProgressingOrderActivity.class);
        progressingOrderIntent.putExtra("WineOrder", order);
        activity.startActivity(progressingOrderIntent);
    }
}
