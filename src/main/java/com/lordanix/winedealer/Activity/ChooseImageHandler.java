/*
 * Main-thread handler for the image grid chooser; message 0 shows a toast saying at most two
 * images may be chosen, and any other message is ignored.
 */
package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.Utils.CommonUtils;

class ChooseImageHandler extends Handler {
    final ChooseImageGridActivity activity;

    ChooseImageHandler(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                CommonUtils.showToast("最多选择2张图片");
                break;
            default:
                break;
        }
    }
}
