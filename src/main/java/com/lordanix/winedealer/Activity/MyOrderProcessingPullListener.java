/*
 * Handles pull gestures on MyOrderActivity's processing-orders list. Each direction sets
 * processingPage before it calls loadProcessingOrders, so the value is always in place when the
 * load starts.
 */
package com.lordanix.winedealer.Activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyOrderProcessingPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MyOrderActivity activity;

    MyOrderProcessingPullListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        activity.processingPage = 1;
        activity.loadProcessingOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // processingPage becomes one past the count already loaded. For example, 15 entries in
        // processingOrders give 16.
        activity.processingPage = activity.processingOrders.size() + 1;
        activity.loadProcessingOrders();
    }
}
