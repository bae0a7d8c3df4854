/*
 * Handles taps on the grid's camera cell by forwarding to the adapter's TakePhotoListener, if one
 * was given.
 */
package com.lordanix.winedealer.Adapter;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener
{

	final ImageGridAdapter adapter;
	TakePhotoClickListener(ImageGridAdapter adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v)
	{
		// The listener may be null when none was passed to the adapter.
		if(adapter.takePhotoListener != null)
		{
			adapter.takePhotoListener.onTakePhoto();
		}
	}
	
}
