package com.lordanix.winedealer.Adapter;

import android.graphics.Bitmap;

import com.lordanix.winedealer.Utils.ImageLoader;

/**
 * Sets the finished bitmap on the holder captured at bind time. If the row has been recycled
 * since, the image goes into whatever row now uses that holder.
 */
class ThumbnailLoadCallback implements ImageLoader.LoadCallback
{

	final ImageGridAdapter adapter;
	final ImageGridAdapter.ImageGridViewHolder holder;
	ThumbnailLoadCallback(ImageGridAdapter adapter, ImageGridAdapter.ImageGridViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imagePath)
	{
		if (bitmap != null && holder.imageView != null)
			holder.imageView.setImageBitmap(bitmap);
	}
	
}
