/*
 * Decodes the selected photo paths on a worker thread, starting at PhotoSelection.index. Each
 * scaled bitmap is appended to the shared bitmap list and saved under the file's base name. The
 * index then advances and the adapter's handler gets a message with what 1. When the index reaches
 * the path count, the loop ends and one final message is sent.
 */
package com.lordanix.winedealer.Adapter;

import android.graphics.Bitmap;
import android.os.Message;

import com.lordanix.winedealer.Utils.BitmapFiles;
import com.lordanix.winedealer.Utils.PhotoSelection;

import java.io.IOException;

class ImageLoadRunnable implements Runnable {
    final PublishedPicAdapter adapter;

    ImageLoadRunnable(PublishedPicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        do {
            // stop once every selected path has been decoded
            if(PhotoSelection.index == PhotoSelection.pathCache.size()) {
                break;
            }
            try {
                if(PhotoSelection.pathCache.size() > PhotoSelection.index) {
                    String path = PhotoSelection.pathCache.get(PhotoSelection.index);
                    Bitmap bitmap = PhotoSelection.decodeFileScaled(path);
                    if (bitmap == null) throw new IOException("cannot decode " + path);
                    PhotoSelection.bitmapCache.add(bitmap);
                    // The saved name is the text between the last '/' and the last '.', so
                    // /sdcard/DCIM/a1.jpg is saved as a1.
                    BitmapFiles.saveBitmap(bitmap, (new StringBuilder()).append("").append(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))).toString());
                    PhotoSelection.index++;
                    Message message = new Message();
                    message.what = 1;
                    adapter.handler.sendMessage(message);
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                // A path that cannot be read or decoded is dropped, so paths and bitmaps stay
                // parallel and the loop goes on.
                PhotoSelection.pathCache.remove(PhotoSelection.index);
            }
        } while(true);
        // This final message is also sent when there was nothing left to decode.
        Message message = new Message();
        message.what = 1;
        adapter.handler.sendMessage(message);
    }
}
