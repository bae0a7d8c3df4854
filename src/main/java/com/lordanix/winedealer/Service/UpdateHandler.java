/*
 * Turns messages from the download worker into changes to the update notification, on the thread
 * this handler is bound to. Message what 1 carries a percent in arg1 and redraws the progress bar,
 * and what 2 removes the notification. It reads the service's builder, manager and id fields, so
 * those must be set before any message arrives.
 */
package com.lordanix.winedealer.Service;

import android.os.Handler;
import android.os.Message;

import com.lordanix.winedealer.R;

class UpdateHandler extends Handler {
    final UpdateService service;

    UpdateHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                int progressPercent = msg.arg1;
                service.notificationBuilder.setContentText("下载中")
                        .setProgress(100, progressPercent, false).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentInfo(progressPercent + " %");
                service.notificationManager.notify(service.notificationId,
                        service.notificationBuilder.build());
                // The worker sends 100 once the whole file has been read, so the finished bar is
                // shown and then removed at once.
                if(progressPercent == 100){
                    service.notificationManager.cancel(service.notificationId);
                }
                break;
            }
            case 2:
               service.notificationManager.cancel(service.notificationId);
                break;
        }
    }
}
