/*
 * Posted to the UI handler; it hands a finished ThumbnailThread's view, bitmap and url to its
 * callback.
 */
package com.lordanix.winedealer.Utils;

class DeliverRunnable implements Runnable {
    final ThumbnailThread thread;

    DeliverRunnable(ThumbnailThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.onBitmapLoaded(thread.imageView, thread.bitmap, thread.url);
    }
}
