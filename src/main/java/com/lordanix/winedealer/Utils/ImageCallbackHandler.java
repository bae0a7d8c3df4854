/*
 * Handler bound to the looper of the thread that constructs it, which passes each message's
 * object, cast to Bitmap, with the stored URL to the load callback.
 */
package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageCallbackHandler extends Handler
{
	final ImageLoader loader;
	final ImageLoader.LoadCallback callback;
	final String url;
	
	ImageCallbackHandler(ImageLoader loader, ImageLoader.LoadCallback callback, final String url)
	{
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		this.callback.onBitmapLoaded((Bitmap)msg.obj, url);
	}
}
