/*
 * Keeps the chooser's pending selection count in step with the grid adapter and updates the done
 * buttons with the same count on every selection change.
 */
package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.Adapter.ImageGridAdapter;

class ChooseImageSelectListener implements ImageGridAdapter.ImageSelectionListener {

    final ChooseImageGridActivity activity;

    ChooseImageSelectListener(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int size) {
        activity.pendingCount = size;
        activity.updateDoneButtons(size);
    }
}
