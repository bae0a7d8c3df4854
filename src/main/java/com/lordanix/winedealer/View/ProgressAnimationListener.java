/*
 * Hides the dialog's progress image while an animation runs and shows it again when the animation
 * ends; repeats change nothing. The image is read from the dialog's package-visible field, so that
 * field must be set before the animation starts.
 */
package com.lordanix.winedealer.View;

import android.view.View;
import android.view.animation.Animation;

class ProgressAnimationListener implements Animation.AnimationListener {
    ProgressAnimationListener(MProcessDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationEnd(Animation arg0) {
        dialog.progressImage.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation arg0) {
    }

    public void onAnimationStart(Animation arg0) {
        dialog.progressImage.setVisibility(View.INVISIBLE);
    }

    final MProcessDialog dialog;
}
