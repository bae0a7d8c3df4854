/*
 * Prepares the bundled city database before the splash screen moves on, keyed by the app version
 * code stored under copydb. On the same version, it copies City.db again only if the file is gone.
 * On a new version, it drops cached city preferences, replaces City.db and copies the other assets
 * again. Message 100 follows half a second later either way.
 */
package com.lordanix.winedealer.Activity;

import android.content.SharedPreferences;

import com.lordanix.winedealer.Utils.AssetCopier;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;

import java.io.File;

class SplashDatabaseCopyTask implements Runnable {
	final SplashActivity activity;

	SplashDatabaseCopyTask(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	@Override
	public void run() {
		String databaseDir = activity.context.getApplicationInfo().dataDir
				+ "/databases/";
		AssetCopier assetCopier = AssetCopier.getInstance(activity.context);
		boolean copy = false;
		String version = String.valueOf(CommonUtils.getVersionCode());

		SharedPreferences spref = activity.getSharedPreferences("store_pet_qa", 0);
		String copydb = spref.getString("copydb", "");
		if (copydb.equals(version)) {
			File databaseFile = new File(databaseDir, "City.db");
			if (!databaseFile.exists()) {
				copy = assetCopier.copyAsset("db/City.db", databaseDir,
						"City.db");
			}
		} else {
			SharedPreferences.Editor spf = activity.getSharedPreferences(
					"store_pet_qa", 0).edit();
			spf.remove("city");
			spf.remove("AREA_CODE");
			spf.remove("cityuptime");
			spf.commit();
			File oldDBPath = new File(databaseDir, "City.db");
			if (oldDBPath.exists()) {
				oldDBPath.delete();
			}
			copy = assetCopier.copyAsset("db/City.db", databaseDir,
					"City.db");
			activity.copyAssetsToData();
			CommonUtils.copyLoadingAssets(activity.context);
		}

		// The version is recorded only after a successful copy, so a failed copy on a new version
		// sends the next launch down the new-version path again.
		if (copy) {
			PreferenceHelper.putStringValue(activity.context, "store_pet_qa",
					"copydb",
					String.valueOf(CommonUtils.getVersionCode()));
		}
		activity.handler.sendEmptyMessageDelayed(100, 500);
	}
}
