/*
 * Starts the app process by initializing the map SDK, starting the push service, decoding shared
 * map icons, installing the crash handler and launching the city database copy. Process-wide state
 * lives in static fields that other code reads and writes directly.
 */
package com.lordanix.winedealer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Utils.AssetCopier;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.CrashHandler;
import com.tencent.android.tpush.service.XGPushService;

public class WineDealerApplication extends Application {
	public static boolean isInitialized = false;
	public static boolean isLoggedIn = false;
	public static BaseActivity currentActivity;
	// 小图标
	public static Bitmap verifiedPoiIcon;
	public static Bitmap unverifiedPoiIcon;
	public static Bitmap orderPoiIcon;

	static WineDealerApplication instance;

	public static int counter = 0;
	public static boolean isDebugMode = false;
	public static boolean useBackupApi = false;
	public static int screenWidth;

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because CityDbCopyTask and getInstance read this static, and the copy thread
		// is started later in onCreate.
		instance = this;
		SDKInitializer.initialize(getApplicationContext());
		startService(new Intent(this, XGPushService.class));
		initPoiIcons();
		CrashHandler.getInstance().init(getApplicationContext());
		startCityDbCopyThread();
	}

	public static WineDealerApplication getInstance() {
		return instance;
	}

	private void startCityDbCopyThread() {
		// Runs on a new thread so copying does not block startup; nothing waits for it to finish.
		new Thread(new CityDbCopyTask(this)).start();
	}

	/**
	 * 将assets/json下的文件复制到应用的files目录
	 */
	final void copyAssetsToData() {
		AssetCopier assetCopier = AssetCopier.getInstance(this);
		String driverDir = getFilesDir().getPath();
		try {
			// list returns names relative to json, hence the json/ prefix when copying; any
			// exception is logged and stops the remaining copies.
			String[] fileListStrings = this.getAssets().list("json");
			for (int i = 0; i < fileListStrings.length; i++) {
				String assetName = fileListStrings[i];
				assetCopier.copyAsset("json/" + assetName, driverDir, assetName);

			}
		} catch (Exception e) {
			Log.e("Main", "copyFromAssetsToData", e);
		}

	}

	private void initPoiIcons() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = 10;
		opts.outHeight = 10;
		// Each icon is decoded at resource size, then scaled to a fixed dp size converted to
		// pixels for this screen: 25dp for the order icon, 18dp for the other two.
		orderPoiIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_order_poi);
		orderPoiIcon = CommonUtils.scaleBitmap(orderPoiIcon,
				CommonUtils.dpToPx(this, 25), CommonUtils.dpToPx(this, 25));
		verifiedPoiIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_ver_poi);
		verifiedPoiIcon = CommonUtils.scaleBitmap(verifiedPoiIcon,
				CommonUtils.dpToPx(this, 18), CommonUtils.dpToPx(this, 18));
		unverifiedPoiIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_unver_poi);
		unverifiedPoiIcon = CommonUtils.scaleBitmap(unverifiedPoiIcon,
				CommonUtils.dpToPx(this, 18), CommonUtils.dpToPx(this, 18));

	}
}
