/*
 * Counts down the builder's pending delay in 500 ms steps. Each message with the builder's delay
 * id takes 500 off the delay, then either schedules the next tick or, once the delay has fallen
 * below zero, dismisses the dialog.
 */
package com.lordanix.winedealer.View;

import android.os.Handler;
import android.os.Message;

class DialogTimeoutHandler extends Handler {
    DialogTimeoutHandler(NiftyDialogBuilder builder) {
        this.builder = builder;
    }

    public void handleMessage(Message message) {
        if (message.what == builder.delayMessageId) {
            builder.pendingDelay = builder.pendingDelay - 500L;
            // The test is strictly below zero, so a delay of 1000 dismisses on the third tick
            // (500, then 0, then -500).
            if (builder.pendingDelay < 0L) {
                builder.dismiss();
            } else {
                builder.delayHandler.sendEmptyMessageDelayed(builder.delayMessageId, 500L);
            }
        }
        super.handleMessage(message);
    }

    final NiftyDialogBuilder builder;
}
