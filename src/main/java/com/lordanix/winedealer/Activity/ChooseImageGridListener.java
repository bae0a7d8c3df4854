package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.Adapter.ImageGridAdapter;

/**
 * Shows a progress dialog when the grid's take-photo item is used.
 */
class ChooseImageGridListener implements ImageGridAdapter.TakePhotoListener {
    final ChooseImageGridActivity activity;

    ChooseImageGridListener(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        activity.createProgressDialog();
    }
}
