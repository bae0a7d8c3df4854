/*
 * Handles pull gestures on MyOrderActivity's finished-orders list. Each direction writes
 * finishPage first and then calls loadFinishOrders.
 */
package com.lordanix.winedealer.Activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyOrderFinishPullListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
    final MyOrderActivity activity;

    MyOrderFinishPullListener(MyOrderActivity myOrderActivity) {
        activity = myOrderActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.finishPage = 1;
        activity.loadFinishOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // finishPage is set to one past the number of orders already held. For example, 20 entries
        // in finishOrders give 21, while a pull-down resets it to 1.
        activity.finishPage = activity.finishOrders.size() + 1;
        activity.loadFinishOrders();
    }
}
