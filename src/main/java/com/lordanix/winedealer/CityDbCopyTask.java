/*
 * Runs on a background thread to keep the copied city database and related assets in step with the
 * installed version code. When the version stored under copydb matches, City.db is copied only if
 * it is missing. When it differs, cached city keys are cleared and City.db, the json assets and
 * the loading assets are copied again. The version is recorded only after a successful City.db
 * copy, so a failed copy is retried on a later start.
 */
package com.lordanix.winedealer;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordanix.winedealer.Utils.AssetCopier;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;

import java.io.File;

/**
 * description:城市数据库复制任务<br>
 */
class CityDbCopyTask implements Runnable {
	final WineDealerApplication application;

	CityDbCopyTask(WineDealerApplication application) {
		super();
		this.application = application;
	}

	@Override
	public void run() {

		// app版本号变化时重新复制城市数据库和json文件，否则仅在数据库缺失时复制

		boolean isCity = false;
		// Reads WineDealerApplication.instance, which onCreate sets before it starts this task.
		String targetDBPath = WineDealerApplication.instance.getApplicationInfo().dataDir
				+ "/databases/";
		AssetCopier assetCopier = AssetCopier
				.getInstance(WineDealerApplication.instance);

		String appVersion = String.valueOf(CommonUtils.getVersionCode());
		String dbVersion = application.getSharedPreferences("store_pet_qa",
				Context.MODE_PRIVATE).getString("copydb", "");

		if (dbVersion.equals(appVersion)) {
			File city = new File(targetDBPath, "City.db");
			if (!city.exists()) {
				isCity = assetCopier.copyAsset("db/City.db", targetDBPath, "City.db");
			}
		} else {

			SharedPreferences sp = application.getSharedPreferences(
					"store_pet_qa", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.remove("city");
			edit.remove("AREA_CODE");
			edit.remove("cityuptime");
			edit.commit();

			File city_db = new File(targetDBPath, "City.db");
			if (city_db.exists()) {
				city_db.delete();
			}
			isCity = assetCopier.copyAsset("db/City.db", targetDBPath, "City.db");
			application.copyAssetsToData();
			CommonUtils.copyLoadingAssets(WineDealerApplication.instance);

		}
		if (isCity) {
			PreferenceHelper.putStringValue(WineDealerApplication.instance,
					"store_pet_qa", "copydb",
					String.valueOf(CommonUtils.getVersionCode()));
		}

	}
}
