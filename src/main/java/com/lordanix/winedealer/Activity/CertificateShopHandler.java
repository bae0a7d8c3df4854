/*
 * Main-thread handler for the certificate shop screen: message 1 refreshes the photo grid adapter,
 * and message 2 shows the first cached bitmap from PhotoSelection in the preview image.
 */
package com.lordanix.winedealer.Activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.PhotoSelection;

class CertificateShopHandler extends Handler {

    final CertificateShopActivity activity;

    CertificateShopHandler(CertificateShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                activity.photoAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // Any exception from reading the cache or setting the bitmap is swallowed, so the
                // old preview stays.
                try {
                    int num = PhotoSelection.bitmapCache.size();
                    // An empty cache leaves the preview unchanged.
                    if (num > 0) {
                        Bitmap b = PhotoSelection.bitmapCache.get(0);
                        activity.previewImage.setImageBitmap(b);
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}
