/*
 * Collects up to two photos for a shop certification request and uploads them with the shop id.
 * Photos live in the shared PhotoSelection caches: paths are added here after a camera shot or
 * removed after request 1015, and the adapter reloads bitmaps from them. Tapping the grid slot
 * after the last bitmap opens a capture/album dialog, and tapping a bitmap previews it. Submitting
 * JPEG-compresses and Base64-encodes each cached bitmap and sends the list with the shop id; a
 * success flag toasts, broadcasts a login-status change, sets RESULT_OK and closes.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.winedealer.Adapter.PublishedPicAdapter;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputIdentifyShopVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.Base64Utils;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PhotoSelection;
import com.lordanix.winedealer.View.MenuDialog;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CertificateShopActivity extends BaseActivity implements OnItemClickListener,HttpCallback {
	private GridView gridView;
	PublishedPicAdapter photoAdapter;
	ImageView previewImage;
	private String photoPath;
	private long shopId;
	/**
	 * Compared with ShopDetailActivity's class name to decide whether the return icon is shown.
	 */
	private String fromActivity;//从哪个页面跳转过来的。
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_shop);
		setTitle("申请认证");
		initHeader();
		fromActivity=getIntent().getStringExtra("ActivityFrom");
		if(!CommonUtils.isBlank(fromActivity)){
			// Coming from the shop detail screen, the return icon is hidden, leaving the header's
			// "暂不认证" button to leave the screen.
			if(fromActivity.equals(ShopDetailActivity.class.getName())){
				findViewById(R.id.icon_return).setVisibility(View.GONE);
			}
		}
		previewImage = (ImageView) findViewById(R.id.img_pre);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The handler field is set by its initializer when the object is built, so it is already
		// non-null when passed here.
		photoAdapter = new PublishedPicAdapter(CertificateShopActivity.this, handler);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(this);
		// A missing extra leaves the shop id at 0, which is still sent on submit.
		shopId=getIntent().getLongExtra("ShopId", 0l);
		((TextView)findViewById(R.id.head_edit)).setText("暂不认证");
		findViewById(R.id.head_edit).setVisibility(View.VISIBLE);
		findViewById(R.id.head_edit).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	private Handler handler=new CertificateShopHandler(this);
	private MenuDialog pickerDialog;
	MenuDialog.OnItemSelectListener pickListener=new CertificateShopChooserListener(this);
	/**
	 * Opens the capture/album picker and reuses the dialog once built. The
	 * two-photo limit is checked against loaded bitmaps, not against stored paths.
	 */
	private void showPhotoPicker() {
		if (PhotoSelection.bitmapCache.size() < 2) {
			if (pickerDialog == null) {
				List<String> imgList = new ArrayList<String>();
				imgList.add("拍摄");
				imgList.add("从相册选择");

				pickerDialog = new MenuDialog(this, pickListener, imgList, true);
				Window window = pickerDialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.dialog_style);
			} 
			pickerDialog.show();
		} else {
			CommonUtils.showToast("最多可选2张图！");
		}
	}

	final void openCamera() {
		// An empty path means no mounted external storage, which stops the capture below with a
		// toast.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断SDcard是否存在
			savePath = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/";
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		if (CommonUtils.isBlank(savePath)) {
			Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return;
		}
		String filename = "pet_"
				+ (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date())
				+ ".jpg";
		Uri imageUri = Uri.fromFile(new File(savePath, filename));// 创建Uri
		// Kept in a field because the result for request 1014 adds this path to the cache, not
		// anything read from the returned intent.
		photoPath = savePath + filename;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 1014);
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent.getId() == gridView.getId()) {
			// A position equal to the number of loaded bitmaps is the slot after the last one;
			// with one bitmap, position 1 opens the picker and position 0 previews that bitmap.
			if (PhotoSelection.bitmapCache.size() == position) {
				showPhotoPicker();
			} else {
				Bitmap bmp = PhotoSelection.bitmapCache.get(position);
				previewImage.setImageBitmap(bmp);
			}
		}
	}


	// Result返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 通过判断resultCode值是否是Activity.RESULT_OK来确定是否处理数据
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1014: {
				// With two paths already stored, the new shot is not added, but message 2 is still
				// sent.
				if (PhotoSelection.pathCache.size() < 2) {
					PhotoSelection.pathCache.add(photoPath);
					photoAdapter.reloadImages();
				} else {
				  CommonUtils.showToast("最多上传2张图片");
				}
				handler.sendEmptyMessage(2);
			}
				break;
			case 1015: {
				// Stays null when no intent comes back, so no path is removed, though the bitmaps
				// are still cleared and reloaded.
				ArrayList<String> imgPathList = null;
				// Clearing the bitmaps and resetting index makes the adapter decode everything
				// again from the remaining paths after the removals.
				PhotoSelection.index =0;
				PhotoSelection.bitmapCache.clear();
				if(data!=null){
					imgPathList = data.getStringArrayListExtra("list");
				}
				if (imgPathList != null) {
					for (String path:imgPathList) {
						PhotoSelection.pathCache.remove(path);
					}
				}
				handler.sendEmptyMessage(2);
				photoAdapter.reloadImages();
			}
				break;
			}
		}
	}
	private void submitPictures(){
		// Emptiness is judged by loaded bitmaps, so paths whose bitmaps are not yet loaded count
		// as nothing chosen.
		if (PhotoSelection.bitmapCache.size()==0) {
			CommonUtils.showToast("您还没有选择图片");
		}else{
			showLoading();
			List<String> picList=new ArrayList<String>();
			for (int i = 0; i < PhotoSelection.bitmapCache.size(); i++) {
				Bitmap bmp = PhotoSelection.bitmapCache.get(i);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				// Quality 100 keeps the JPEG at full quality, so each upload is as large as that
				// setting makes it.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bout);
				byte[] imgb = bout.toByteArray();
				String picStr;
				try {
					picStr = new String(Base64Utils.encode(imgb),
							"UTF-8");
					picList.add(picStr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			InputIdentifyShopVo inputVo=new InputIdentifyShopVo();
			inputVo.setShopId(shopId);
			inputVo.setPics(picList);
			UserApi.getInstance().shopIdentify(inputVo.toString(), this);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_submit){
			submitPictures();
		}else if(v.getId()==R.id.head_edit){//暂不认证
			// Skipping certification still reports RESULT_OK, the same result a successful upload
			// gives.
			setResult(RESULT_OK);
			finish();
		}else{
			super.onClick(v);
		}
	}
	@Override
	public void onSuccess(int requestCode, String sucessResult) {
		// Runs before the request code is checked, so the loading dialog closes on any response.
		dismissLoading();
		if (requestCode == ApiEndpoint.SHOP_IDENTIFY.getCode()) {
			OutputBaseVo baseOutput = CommonUtils.parseJson(sucessResult, OutputBaseVo.class);
			String flag = baseOutput.getFlag();
			if (flag.equals(ErrorCode.SUCCESS.getCode())) {
				CommonUtils.showToast("资料已上传，请等待审核");
				setResult(RESULT_OK);
				sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));
				setResult(RESULT_OK);
			    finish();
			} else {
				CommonUtils.showToast(baseOutput.getMsg());
			}
		}
	}

	@Override
	public void onError(int requestCode) {
		// A failed request only closes the loading dialog; no message is shown and the screen
		// stays open.
		dismissLoading();
	}
}
