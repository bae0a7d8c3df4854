/*
 * Filters the image grid by album when an entry in the bucket popup is picked: the popup closes,
 * the shown list is rebuilt from allImages, and the grid adapter is refreshed.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;
import android.widget.AdapterView;

import com.lordanix.winedealer.Model.ImageItem;

class ChooseImageBucketListener implements AdapterView.OnItemClickListener {

    final ChooseImageGridActivity activity;

    ChooseImageBucketListener(ChooseImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.bucketPopup.dismiss();
        // Clearing first means the list holds only the new selection and keeps nothing from the
        // previous bucket.
        activity.imageItems.clear();

        // Row 0 is the all-images entry, so bucket rows are offset by one: position 3 maps to
        // bucketNames index 2.
        if (position == 0) {
            activity.allImgsText.setText("全部图片");
            for (int i = 0; i < activity.allImages.size(); i++) {
                ImageItem item = activity.allImages.get(i);
                activity.imageItems.add(item);
            }
        } else {
            activity.allImgsText.setText(activity.bucketNames.get(position - 1));
            String bucketname = activity.bucketNames.get(position - 1);
            for (int i = 0; i < activity.allImages.size(); i++) {
                ImageItem item = activity.allImages.get(i);
                // Items match their bucket by exact string equality of the bucket name.
                if (item.bucketName.equals(bucketname)) {
                    activity.imageItems.add(item);
                }
            }
        }
        activity.imageAdapter.notifyDataSetChanged();
    }
}
