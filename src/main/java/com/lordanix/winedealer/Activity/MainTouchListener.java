/*
 * Hides the in-progress order panel on an upward drag: the y of the touch-down is stored, and any
 * later move or release more than 2 pixels higher triggers the hide. Returning false lets the view
 * still handle the touch.
 */
package com.lordanix.winedealer.Activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.slideOffset = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (activity.slideOffset - event.getY() > 2) {
                    activity.hideProgressingPanel();
                }
        }
        return false;
    }
}
