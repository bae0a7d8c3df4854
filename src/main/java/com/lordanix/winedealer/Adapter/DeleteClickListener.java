/*
 * Removes one selected photo when its delete icon is tapped: it drops that position from the
 * shared bitmap and path lists, lowers the shared index, and posts a message with what 1 and arg1
 * 222 to the adapter's handler after 10 ms.
 */
package com.lordanix.winedealer.Adapter;

import android.os.Message;
import android.view.View;

import com.lordanix.winedealer.Utils.PhotoSelection;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final PublishedPicAdapter adapter;

    DeleteClickListener(final PublishedPicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PhotoSelection.bitmapCache.remove(position);
        PhotoSelection.pathCache.remove(position);
        PhotoSelection.index --;
        Message message = new Message();
        message.what = 1;

        message.arg1 = 222;
        adapter.handler.sendMessageDelayed(message, 10);
    }
}
