/*
 * Backs a photo picker grid: cell 0 is always a take-photo button and cell n shows items[n-1], so
 * the count is the item count plus one, and one when items is null. Each image cell loads its
 * picture through ImageLoader with a ThumbnailLoadCallback and gets an ImageItemClickListener,
 * which toggles selection into the shared selectedPaths list and reports the new count to the
 * ImageSelectionListener. The handler given here receives a message from ImageItemClickListener
 * when the selection limit is hit, and the TakePhotoListener is called from cell 0.
 */
package com.lordanix.winedealer.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ImageItem;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.ImageCache;
import com.lordanix.winedealer.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter{

	Activity activity;
	List<ImageItem> items;
	ImageCache imageCache;

	/**
	 * Receives message what 0 from ImageItemClickListener when an unselected image is tapped while
	 * two are already selected.
	 */
	Handler handler;
	public interface ImageSelectionListener
	{
		void onSelectionChanged(int selectedCount);
	}
	
	public interface TakePhotoListener
	{
		void onTakePhoto();
	}
	
	/**
	 * Optional; the click listener checks it for null before calling it.
	 */
	ImageSelectionListener listener = null;
	TakePhotoListener takePhotoListener;
	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler,TakePhotoListener takePhotoListener) {
		this.activity = activity;
		this.items = items;
		this.imageCache = new ImageCache();
		this.handler = handler;
		this.takePhotoListener = takePhotoListener;
	}
	
	public void setSelectionListener(ImageSelectionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Paths of the selected images in the order they were picked, read and changed by
	 * ImageItemClickListener.
	 */
	public List<String> selectedPaths = new ArrayList<String>();
	

	@Override
	public int getCount() {
		return items != null ? items.size() + 1:0+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Side of each square image in pixels, set when a row is first inflated and then used as the
	 * size asked of the loader.
	 */
	int imageSize = 0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageGridViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ImageGridViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
			// A third of the screen width minus 10: on a 1080px wide screen each image is 350px
			// square.
			this.imageSize = CommonUtils.getScreenWidth(activity)/3-10;
			params.width = imageSize;
			params.height = imageSize;
			viewHolder.imageView.setLayoutParams(params);
			// A copy of the image's params, grown by 2px, for the name overlay so its border frame
			// sits around the image.
			params = new RelativeLayout.LayoutParams(params.width, params.height);
			params.height=params.height+2;
			params.width = params.width+2;
			viewHolder.nameView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImageGridViewHolder) convertView.getTag();
		}


		if(position == 0){
			// Clearing the tag makes a pending thumbnail callback from this recycled view's
			// earlier image no longer match, so it won't overwrite the camera icon.
			viewHolder.imageView.setTag(null);
			viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.take_photo_icon));
			viewHolder.selectedIcon.setImageResource(-1);
			viewHolder.nameView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.imageView.setOnClickListener(new TakePhotoClickListener(this));
			
		} else {

			// Image cells are offset by one because cell 0 is the camera.
			ImageItem item = items.get(position - 1);
			
			// The tag must be set before ThumbnailLoadCallback is built, since it captures the tag
			// at construction and later compares it by identity to detect that the row was
			// recycled.
			viewHolder.imageView.setTag(item.imagePath);
			String url ;
			// Prefers the thumbnail path, then the full image path; with neither, null is passed
			// to the loader.
			if(!TextUtils.isEmpty(item.thumbnailPath) )
				url = item.thumbnailPath;
			else if(!TextUtils.isEmpty(item.imagePath) )
				url = item.imagePath;
			else 
				url = null;
			Bitmap bitmap = ImageLoader.getInstance().load(url, imageSize, imageSize
					, new ThumbnailLoadCallback(this, viewHolder));
			// A bitmap returned at once is shown now; otherwise a placeholder shows until the
			// callback delivers the loaded bitmap.
			if (bitmap != null)
			{
				
				viewHolder.imageView.setImageBitmap(bitmap);
			}
			else
			{
				
				viewHolder.imageView.setImageResource(R.drawable.icon_add_gallery);
			}
			
			// Both branches reset badge and frame so a recycled cell doesn't show another item's
			// selection.
			if (item.isSelected) {
				viewHolder.selectedIcon.setImageResource(R.drawable.icon_data_select);
				viewHolder.nameView.setBackgroundResource(R.drawable.bgd_relatly_line);
				
			} else {
				viewHolder.selectedIcon.setImageResource(-1);
				viewHolder.nameView.setBackgroundColor(Color.TRANSPARENT);
			}

			// A fresh listener each bind captures this position, item and holder.
			viewHolder.imageView.setOnClickListener(new ImageItemClickListener(this,position,item,viewHolder));
		}
		
		return convertView;
	}

	class ImageGridViewHolder {
		ImageView imageView;
		ImageView selectedIcon;
		TextView nameView;
	}
	

}
