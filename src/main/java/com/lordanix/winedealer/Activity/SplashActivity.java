/*
 * Splash screen that, when created, starts a background job and holds a helper that copies every
 * bundled JSON asset into app storage.
 */
package com.lordanix.winedealer.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.AssetCopier;

public class SplashActivity extends BaseActivity {
    Context splashContext;
    private final int delayMillis = 100;
    Handler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContext = SplashActivity.this;
        startDatabaseCopy();
    }


    private void startDatabaseCopy() {
        // A new thread runs SplashDatabaseCopyTask, so that work does not block the main thread.
        new Thread(new SplashDatabaseCopyTask(this)).start();
    }

    final void copyAssetsToData() {
        AssetCopier copier = AssetCopier.getInstance(SplashActivity.this);
        String path = getFilesDir().getPath();
        try {
            // Every file under the assets "json" folder is copied into getFilesDir under the same
            // name. An exception stops the loop, keeps the files already copied and is only
            // logged.
            for (String fileName : getAssets().list("json")
                ) {
                copier.copyAsset("json/" + fileName, path, fileName);
            }
        } catch (Exception ex) {
            Log.e("Main", "copyFromAssetsToData", ex);
        }
    }
}
