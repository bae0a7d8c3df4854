/*
 * Sets the builder's pending countdown back to the full show delay on every touch, and returns
 * false so the touch still reaches the view.
 */
package com.lordanix.winedealer.View;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {
    DialogTouchListener(NiftyDialogBuilder builder) {
        this.builder = builder;
    }

    public boolean onTouch(View view, MotionEvent event) {
        builder.pendingDelay = builder.showDelay;
        return false;
    }

    final NiftyDialogBuilder builder;
}
