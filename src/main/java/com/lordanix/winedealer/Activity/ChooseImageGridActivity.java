/*
 * Scans device images through ImageScanner, shows them all in a grid, and restores the earlier
 * selection from the shared path cache. The done and preview buttons are kept in step with the
 * selected count. The all-images label opens a popup with one "all images" row plus one row per
 * bucket. The camera path saves a timestamped JPEG under DCIM/Camera and, when there is room, adds
 * it and finishes the same way the done button does. Results from request 101 clear the selection
 * for the paths they return. Finishing copies the adapter's selection back to the cache and, for a
 * non-zero "from" value, also opens CertificateShopActivity.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.winedealer.Adapter.ImageGridAdapter;
import com.lordanix.winedealer.Model.ImageBucket;
import com.lordanix.winedealer.Model.ImageItem;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.ImageScanner;
import com.lordanix.winedealer.Utils.PhotoSelection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Image picker grid with a bucket filter popup. The selection is kept in
 * PhotoSelection.pathCache between screens.
 */
public class ChooseImageGridActivity extends BaseActivity {

    private static final String TAG = ChooseImageGridActivity.class
            .getSimpleName();
    private GridView gridView;
    TextView allImgsText;
    private Button doneButton;
    private Button previewButton;
    PopupWindow bucketPopup;
    /**
     * Maps a bucket name to its bucket; BucketAdapter looks rows up in it through bucketNames.
     */
    HashMap<String, ImageBucket> bucketMap;
    List<ImageItem> allImages;
    List<ImageItem> imageItems;
    List<String> bucketNames;
    ImageGridAdapter imageAdapter;
    private ImageScanner imageHelper;
    /**
     * The "from" extra, defaulting to 0; zero means the screen only sets its result on done.
     */
    private int fromSource;
    private FinalBitmap imageLoader;
    private int totalCount;
    /**
     * Path of the photo the camera was asked to write; onActivityResult reads it for request 200.
     */
    private String capturedPath;
    int pendingCount;

    /**
     * Handed to the grid adapter along with the grid listener.
     */
    Handler handler = new ChooseImageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_imgs);

        imageLoader = FinalBitmap.create(this);

        fromSource = this.getIntent().getIntExtra(
                "from", 0);

        gridView = (GridView) findViewById(R.id.gridview);
        doneButton = (Button) findViewById(R.id.bt_done);
        previewButton = (Button) findViewById(R.id.scan);
        allImgsText = (TextView) findViewById(R.id.all_imgs);

        previewButton.setOnClickListener(this);
        allImgsText.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The scan runs before the images, bucket names and bucket map are read from the scanner.
        imageHelper = ImageScanner.getInstance();
        imageHelper.init(getApplicationContext());
        imageHelper.scanImages();

        allImages = imageHelper.getImages();
        bucketNames = imageHelper.getBucketNames();
        bucketMap = imageHelper.getBuckets();

        // A separate list for the adapter, filled with the same items in the same order.
        imageItems = new ArrayList<ImageItem>();
        imageItems.clear();

        for (int i = 0; i < allImages.size(); i++) {
            ImageItem imageItem = allImages.get(i);
            imageItems.add(imageItem);
        }

        // Used by the "all images" row of the bucket popup.
        totalCount = imageItems.size();

        imageAdapter = new ImageGridAdapter(this, imageItems, handler,
                new ChooseImageGridListener(this));
        gridView.setAdapter(imageAdapter);

        imageAdapter
                .setSelectionListener(new ChooseImageSelectListener(this));

        // The adapter's selection is replaced with the cached paths, so choices made on earlier
        // visits stay selected.
        imageAdapter.selectedPaths.clear();

        imageAdapter.selectedPaths.addAll(PhotoSelection.pathCache);

        updateDoneButtons(imageAdapter.selectedPaths.size());

    }

    final void takePhoto() {

        // savePath stays empty when external storage is not mounted; the blank check then shows a
        // toast and returns.
        String savePath = "";
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory()
                    + "/DCIM/Camera/";
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        if (CommonUtils.isBlank(savePath)) {
            Toast.makeText(ChooseImageGridActivity.this, "无法保存照片，请检查SD卡是否挂载",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        // The file name is "pet_" followed by the current time as 14 digits from year to second,
        // plus ".jpg".
        String fileName = "pet_" + dateFormat.format(new Date()) + ".jpg";
        Uri imageUri = Uri.fromFile(new File(savePath, fileName));

        // The path is kept because the camera writes to EXTRA_OUTPUT, and the result handler for
        // request code 200 uses this field to find the file.
        capturedPath = savePath + fileName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 200);
    }

    void updateDoneButtons(int selectedCount) {

        // With no selection both buttons are disabled; otherwise the done label shows the count,
        // for example 3 gives "(3)完成".
        if (selectedCount == 0) {
            doneButton.setEnabled(false);
            previewButton.setEnabled(false);
            doneButton.setText("完成");
            previewButton.setText("预览");
        } else {
            doneButton.setEnabled(true);
            previewButton.setEnabled(true);
            doneButton.setText("(" + selectedCount + ")完成");
            previewButton.setText("预览");
        }

    }

    private void showBucketPopup() {

        LayoutInflater inflater = LayoutInflater
                .from(ChooseImageGridActivity.this);
        LinearLayout popupView = (LinearLayout) inflater.inflate(
                R.layout.all_bucket_list, null);

        ListView bucketList = (ListView) popupView.findViewById(R.id.blist);
        BucketAdapter adapter = new BucketAdapter();
        bucketList.setAdapter(adapter);

        bucketPopup = new PopupWindow(this);
        bucketPopup.setAnimationStyle(R.style.popupwindow_anim_bottom_style);
        bucketPopup
                .setOnDismissListener(new ChooseImageDismissListener(this));
        // A non-null background drawable is what lets a PopupWindow close on outside touches on
        // older Android versions.
        bucketPopup.setBackgroundDrawable(new BitmapDrawable());
        bucketPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Popup height is the screen height minus 200dp; it is shown at the bottom, 50dp above the
        // bottom edge.
        bucketPopup.setHeight(CommonUtils.getScreenHeight(this)
                - CommonUtils.dpToPx(ChooseImageGridActivity.this, 200));
        bucketPopup.setOutsideTouchable(true);
        bucketPopup.setFocusable(true);
        bucketPopup.setContentView(popupView);
        bucketPopup.showAtLocation((View) findViewById(R.id.bottom_lay),
                Gravity.BOTTOM, 0, CommonUtils.dpToPx(this, 50));

        bucketList.setOnItemClickListener(new ChooseImageBucketListener(this));

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the bucket popup, flips the label's arrow to the up icon and shows the gray
            // overlay.
            case R.id.all_imgs:
                showBucketPopup();
                allImgsText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, getResources().getDrawable(R.drawable.icon_all_pics_up), null);
                findViewById(R.id.gray_bg).setVisibility(View.VISIBLE);
                break;

            case R.id.scan:
                break;
            case R.id.bt_done:
                // The shared cache is overwritten with the current selection before the screen
                // finishes.
                PhotoSelection.pathCache.clear();
                PhotoSelection.pathCache.addAll(imageAdapter.selectedPaths);
                if (fromSource == 0) {
                    this.setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent(ChooseImageGridActivity.this,
                            CertificateShopActivity.class);
                    intent.putExtra("from", fromSource);
                    startActivity(intent);
                    this.setResult(RESULT_OK);
                }
                this.finish();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The "list" extra holds paths to deselect; each path is removed from the
                    // selection, and every grid item with that path is flagged unselected. A
                    // missing list changes nothing.
                    ArrayList<String> removedPaths = intent
                            .getStringArrayListExtra("list");
                    if (removedPaths != null) {
                        for (int i = 0; i < removedPaths.size(); i++) {
                            String selectedPath = removedPaths.get(i);
                            imageAdapter.selectedPaths.remove(selectedPath);
                            for (int j = 0; j < imageItems.size(); j++) {
                                ImageItem imageItem = imageItems.get(j);
                                if (imageItem.imagePath.equals(selectedPath)) {
                                    imageItem.isSelected = false;
                                }
                            }
                        }
                        updateDoneButtons(imageAdapter.selectedPaths.size());
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 200:
                    // A photo is added only while fewer than two are selected, which keeps the
                    // total at two or fewer; then the screen ends as 完成 ends it.
                    if (imageAdapter.selectedPaths.size() < 2) {

                        imageAdapter.selectedPaths.add(capturedPath);
                        onClick(doneButton);
                    } else {
                        CommonUtils.showToast("最多上传2张图片");
                    }
                    break;
            }
        }
    }

    private class BucketAdapter extends BaseAdapter {

        /**
         * One row per bucket name plus the leading "all images" row; with no bucket names there is
         * only that one row.
         */
        public int getCount() {

            return bucketNames != null ? bucketNames.size() + 1 : 1;
        }

        /**
         * Rows are addressed by position alone, so no item or id is returned.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            LayoutInflater inflate = LayoutInflater
                    .from(ChooseImageGridActivity.this);

            // Inflated rows keep their holder in the view tag so that reused rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate.inflate(R.layout.item_bucket, null);
                holder.thumb = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text and thumbnail are set only when the bucket map is not empty. Row 0 uses
            // totalCount and the first image, so allImages must not be empty then. Row n shows
            // bucketNames.get(n - 1); for example, row 3 shows the third name.
            if (bucketMap != null && bucketMap.size() > 0) {
                if (position == 0) {
                    // 所有图片
                    String html = "<font color='#252525'>全部图片 </font>" + "<font color='#B9B9B9'>("
                            + totalCount + ")</font>";
                    holder.title.setText(Html.fromHtml(html));
                    imageLoader.display(holder.thumb, allImages.get(0).imagePath);
                } else {
                    String bucketName = bucketNames.get(position - 1);
                    ImageBucket imageBucket = bucketMap.get(bucketName);
                    if (imageBucket != null) {
                        String html = "<font color='#252525'>" + imageBucket.bucketName
                                + " </font>" + "<font color='#B9B9B9'>(" + imageBucket.count
                                + ")</font>";
                        holder.title.setText(Html.fromHtml(html));
                        imageLoader.display(holder.thumb, imageBucket.imageURL);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Row views cached in each bucket row's tag.
     */
    private class ViewHolder {
        ImageView thumb;
        TextView title;
    }
}
