package com.lordanix.winedealer.View;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch resets the remaining delay to showDelay, restarting the auto-dismiss countdown.
 */
class DialogTouchListener implements View.OnTouchListener {
    DialogTouchListener(NiftyDialogBuilder niftydialogbuilder) {
        builder = niftydialogbuilder;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        builder.pendingDelay = builder.showDelay;
        // Returns false so the touch still reaches the views.
        return false;
    }

    final NiftyDialogBuilder builder;
}
