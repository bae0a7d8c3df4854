package com.lordanix.winedealer.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.lordanix.winedealer.callback.BitmapCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * 门店头像：点击后选择拍照或相册，拿到的图片显示在自己身上并交给 BitmapCallback。
 */
public class AvatarImageView extends AvatarBaseImageView {

    /**
     * Tag for the decode failure log in decodeUri.
     */
    private static final String TAG = "AvatarImageView";

    /** 相册图片缩小到长边不超过这个像素。 */
    private static final int MAX_SIDE = 480;

    /**
     * Replaced on every onClick, so only the most recent caller receives the picked image.
     */
    private BitmapCallback callback;

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onClick(Activity activity, BitmapCallback callback) {
        // Stored for the camera or gallery start in AvatarBaseImageView, which needs an Activity
        // to launch from.
        this.activity = activity;
        this.callback = callback;
        showPickDialog();
    }

    /**
     * Activity 把每个结果都转过来，这里只处理相机和相册的请求码。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result with no Intent, leaves both the image and the callback
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            if (data.getExtras() != null) {
                // A camera result that carries no extras yields no bitmap and no callback.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else if (requestCode == REQUEST_GALLERY) {
            bitmap = decodeUri(data.getData());
        } else {
            // Request codes that belong to other screens of the Activity are ignored.
            return;
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
            if (callback != null) {
                callback.onImageReady(bitmap);
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes at a power-of-two
     * reduction.
     */
    private Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Halves until the long side is within MAX_SIDE. For example, 3000x2000 gives 3000,
            // 1500 and 750, then stops at sampleSize 8, which is about 375x250.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }
}
