/*
 * Runs when an image cell from ImageGridAdapter is tapped, using the position, item and holder
 * captured at bind time. It changes item.isSelected, the cell's badge and frame, and the adapter's
 * selectedPaths together, then reports the new list size to the adapter's selection listener if
 * one is set.
 */
package com.lordanix.winedealer.Adapter;

import android.graphics.Color;
import android.os.Message;
import android.view.View;

import com.lordanix.winedealer.Model.ImageItem;
import com.lordanix.winedealer.R;

/**
 * Toggles selection for one grid image and keeps selectedPaths and its badge in step, with a limit
 * of 2 selected images.
 */
class ImageItemClickListener implements View.OnClickListener
{

	final ImageGridAdapter adapter;
	final int position;
	final ImageItem item;
	final ImageGridAdapter.ImageGridViewHolder holder;
	ImageItemClickListener(ImageGridAdapter adapter, int position, ImageItem item, ImageGridAdapter.ImageGridViewHolder holder)
	{
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// Position 0 is the camera cell, which has its own listener.
		if (position > 0) {
			String imagePath = adapter.items.get(position - 1).imagePath;

			// With fewer than two selected, any tap toggles the item.
			if(adapter.selectedPaths.size() < 2){
				
				item.isSelected = !item.isSelected;
				if(item.isSelected){
					//数量+1
					holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
					holder.nameView.setBackgroundResource(R.drawable.bgd_relatly_line);
					
					adapter.selectedPaths.add(imagePath);
					if(adapter.listener!=null){
						adapter.listener.onSelectionChanged(adapter.selectedPaths.size());
					}

				}else{
					//数量-1
					holder.selectedIcon.setImageResource(-1);
					holder.nameView.setBackgroundColor(Color.TRANSPARENT);
					
					// Removes the first entry equal to this path.
					adapter.selectedPaths.remove(imagePath);
					if(adapter.listener!=null){
						adapter.listener.onSelectionChanged(adapter.selectedPaths.size());
					}
				}
			}else {
				// With two or more selected, a selected item may only be deselected.
				if (adapter.selectedPaths.size() >= 2){
					if(item.isSelected){
						// Always yields false here, since this branch runs only for a selected
						// item.
						item.isSelected = item.isSelected ? false : true;
						holder.selectedIcon.setImageResource(-1);
						holder.nameView.setBackgroundColor(Color.TRANSPARENT);
						adapter.selectedPaths.remove(imagePath);
						if(adapter.listener!=null){
							adapter.listener.onSelectionChanged(adapter.selectedPaths.size());
						}
					}else{
						// A tap on an unselected item at the limit changes nothing and sends
						// message what 0 to the adapter's handler; e.g. with two selected, tapping
						// a third image leaves selectedPaths at size 2.
						Message.obtain(adapter.handler, 0).sendToTarget();
					}

				}

			}
		}
	}

}
