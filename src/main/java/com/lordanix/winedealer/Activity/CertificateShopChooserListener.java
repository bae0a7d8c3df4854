/*
 * Handles the photo-source menu on the certificate shop screen: item 0 opens the camera, item 1
 * opens the image grid chooser for a result with request code 1015, and other positions do
 * nothing.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;

import com.lordanix.winedealer.View.MenuDialog;

class CertificateShopChooserListener implements MenuDialog.OnItemSelectListener {
    final CertificateShopActivity activity;

    CertificateShopChooserListener(CertificateShopActivity certificateShopActivity) {
        this.activity = certificateShopActivity;
    }

    @Override
    public void onClick(int position) {

        if (position == 0) {
            activity.openCamera();
        } else if (position == 1) {
            Intent intent = new Intent(activity, ChooseImageGridActivity.class);
            activity.startActivityForResult(intent, 1015);
        }
    }
}
