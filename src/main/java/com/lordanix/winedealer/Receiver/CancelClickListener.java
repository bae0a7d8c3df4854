/*
 * Click handler for the push dialog's cancel button; it only dismisses the dialog on
 * WineDealerApplication.currentActivity.
 */
package com.lordanix.winedealer.Receiver;

import android.view.View;

import com.lordanix.winedealer.WineDealerApplication;

class CancelClickListener implements View.OnClickListener {
    final XingeMessageReceiver receiver;

    CancelClickListener(XingeMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        WineDealerApplication.currentActivity.dismissDialog();
    }
}
