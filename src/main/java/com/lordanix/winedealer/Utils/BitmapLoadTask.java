/*
 * Decodes a sampled bitmap for the URL at the given width and height on whatever thread runs it,
 * sends it to the handler as the message object, and then stores it in the loader under that URL.
 */
package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapLoadTask implements Runnable
{
	final ImageLoader loader;
	final String url;
	final int width;
	final int height;
	final Handler handler;
	
	BitmapLoadTask(ImageLoader loader, String url, int width, int height, Handler handler)
	{
		super();
		this.loader = loader;
		this.url = url;
		this.width = width;
		this.height = height;
		this.handler = handler;
	}
	
	@Override
	public void run() 
	{
		Bitmap bitmap = this.loader.decodeSampledBitmap(url, width, height);
		Message message = handler.obtainMessage();
		message.obj = bitmap;
		handler.sendMessage(message);
		this.loader.putBitmap(this.url, bitmap);
	}
}
