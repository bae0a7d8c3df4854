package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.Adapter.ImageGridAdapter;

/**
 * Opens the camera when the grid's take-photo item is used.
 */
class ChooseImageGridListener implements ImageGridAdapter.TakePhotoListener {
    final ChooseImageGridActivity activity;

    ChooseImageGridListener(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        activity.takePhoto();
    }
}
