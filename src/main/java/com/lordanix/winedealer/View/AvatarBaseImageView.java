package com.lordanix.winedealer.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lordanix.winedealer.R;

/**
 * 头像的选择部分：底部弹出“拍照 / 从相册选择 / 取消”对话框（layout_avatar_pop），
 * 并启动相机或相册。结果由 AvatarImageView.onActivityResult 处理。
 */
public class AvatarBaseImageView extends ImageView {

    /** 请求码不能和 ShopDetailActivity 自己检查的 1013、1018 重复。 */
    static final int REQUEST_CAMERA = 2001;
    /**
     * Must also differ from any other request code the host activity checks.
     */
    static final int REQUEST_GALLERY = 2002;

    /**
     * Must be assigned before showPickDialog, startCamera or startGallery, which use it without a
     * null check.
     */
    Activity activity;
    Dialog dialog;

    public AvatarBaseImageView(Context context) {
        super(context);
    }

    public AvatarBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 第一次调用时创建对话框，之后重复使用。
     */
    void showPickDialog() {
        if (dialog == null) {
            // The dialog is bound to the activity used on the first call. A later change of
            // activity does not rebuild it.
            dialog = new Dialog(activity, R.style.Translucent_NoTitle);
            dialog.setContentView(R.layout.layout_avatar_pop);
            dialog.findViewById(R.id.pickFromCamera).setOnClickListener(new CameraClickListener(this));
            dialog.findViewById(R.id.pickFromGallery).setOnClickListener(new GalleryClickListener(this));
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this));
            Window window = dialog.getWindow();
            // Pinned to the bottom at full width, sized to its content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * 拍照；照片以缩略图的形式在结果的 "data" 里返回。
     */
    void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result goes to the activity's onActivityResult, which must forward it to
        // AvatarImageView.
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in shared external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }
}
