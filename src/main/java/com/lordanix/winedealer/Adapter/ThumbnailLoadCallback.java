package com.lordanix.winedealer.Adapter;

import android.graphics.Bitmap;

import com.lordanix.winedealer.Utils.ImageLoader;

/**
 * Sets the finished bitmap on the holder captured at bind time, unless the row has been recycled
 * since: the image view's tag (the image path) then no longer is the one it had at bind time.
 */
class ThumbnailLoadCallback implements ImageLoader.LoadCallback
{

	final ImageGridAdapter adapter;
	final ImageGridAdapter.ImageGridViewHolder holder;
	final Object tag;
	ThumbnailLoadCallback(ImageGridAdapter adapter, ImageGridAdapter.ImageGridViewHolder holder)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.tag = holder.imageView.getTag();
	}
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imagePath)
	{
		if (bitmap != null && holder.imageView != null && holder.imageView.getTag() == tag)
			holder.imageView.setImageBitmap(bitmap);
	}
	
}
