/*
 * Backs a photo grid from the shared bitmap list in PhotoSelection. Each decoded bitmap gets a
 * cell with a delete icon, and one extra cell after them shows an add-picture icon. reloadImages
 * starts an ImageLoadRunnable thread that fills the list. Each delete icon gets a
 * DeleteClickListener for its position. Both post to the handler passed to the constructor.
 */
package com.lordanix.winedealer.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.PhotoSelection;

public class PublishedPicAdapter extends BaseAdapter {

    private Context context;

    private Thread thread;

    /**
     * Package-private so that DeleteClickListener and ImageLoadRunnable can post to it.
     */
    Handler handler;

    public class ViewHolder {
        public ImageView image;
        public ImageView deleteButton;
    }

    public PublishedPicAdapter(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // One more than the bitmap count, for the trailing add cell, so an empty list still shows
        // that cell.
        return PhotoSelection.bitmapCache.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_published_grida,
                    viewGroup, false);
            vh = new ViewHolder();
            vh.image = (ImageView) view.findViewById(R.id.item_grida_image);
            vh.deleteButton = (ImageView) view.findViewById(R.id.del);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        if(position == PhotoSelection.bitmapCache.size()){
            vh.deleteButton.setVisibility(View.GONE);

            vh.image.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),R.drawable.icon_add_pic));
            // With two bitmaps the add cell sits at position 2 and is hidden, so the grid stops
            // offering more photos.
            if(position == 2){
                vh.image.setVisibility(View.GONE);
            }else{
                vh.image.setVisibility(View.VISIBLE);
            }
        }else{
            vh.deleteButton.setVisibility(View.VISIBLE);
            vh.image.setImageBitmap(PhotoSelection.bitmapCache.get(position));
            vh.image.setVisibility(View.VISIBLE);
        }

        // Set on every bind, so a recycled view never keeps the listener of an earlier position.
        vh.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        return view;
    }

    public void reloadImages() {
        if (thread != null) {
            thread.interrupt();
        }
        // 加载新的缩略图。
        thread = new Thread(new ImageLoadRunnable(this));
        thread.start();
    }
}
