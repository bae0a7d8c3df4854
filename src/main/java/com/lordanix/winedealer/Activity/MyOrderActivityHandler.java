package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 *
 */
class MyOrderActivityHandler extends Handler {

    final MyOrderActivity activity;

    /**
     * Holds a strong reference to the activity, so pending messages keep it alive until they are
     * handled.
     */
    MyOrderActivityHandler(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Message 1001 ends the pull-to-refresh of both order lists together so the processing and
        // finished tabs stay in step; any other code is ignored here.
        if (msg.what == MyOrderActivity.REFRESH_MESSAGE) {
            activity.processingList.onRefreshComplete();
            activity.finishList.onRefreshComplete();
        }
        super.handleMessage(msg);
    }

}
