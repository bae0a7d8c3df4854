/*
 * Main-thread handler that drives cache clearing on the settings screen and shows results: 3
 * starts SettingCacheClearTask on a new thread, 4 reports the bytes it freed, 15 toasts the
 * message text, and 16 passes an integer code to the activity's onError.
 */
package com.lordanix.winedealer.Activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.tsz.afinal.FinalBitmap;

class SettingHandler extends Handler {

    final SettingActivity activity;

    SettingHandler(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                FinalBitmap.create(activity);
                new Thread(new SettingCacheClearTask(this)).start();
                break;
            }
            case 4: {
                activity.dismissLoading();
                double sizeInMb = activity.total / 1024.0 / 1024.0;
                // Bytes become megabytes rounded to two decimals: 1,572,864 bytes gives 1.5, and
                // 1,000,000 bytes gives 0.9537, which rounds to 0.95.
                double roundedSize = Math.round(sizeInMb * 100.0) / 100.0;
                Toast.makeText(activity, "清除成功！释放 " + roundedSize + "M 空间",
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 15: {
                String str = msg.obj.toString();
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                break;
            }
            case 16: {
                // msg.obj must be an Integer here, or the cast throws.
                activity.onError(((Integer) msg.obj).intValue());
                break;
            }
        }
    }
}
