/*
 * Restores the chooser screen when the bucket popup closes: the gray overlay behind it is hidden
 * and the all-images label gets its down-arrow icon back.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;
import android.widget.PopupWindow;

import com.lordanix.winedealer.R;

class ChooseImageDismissListener implements PopupWindow.OnDismissListener {

    final ChooseImageGridActivity activity;

    ChooseImageDismissListener(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.findViewById(R.id.gray_bg).setVisibility(View.GONE);
        activity.allImgsText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                activity.getResources().getDrawable(R.drawable.icon_all_pics_down), null);
    }
}
