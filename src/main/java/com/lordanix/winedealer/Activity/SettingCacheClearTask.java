/*
 * Background job that empties the afinal image disk cache, adding each file's size to the
 * activity's total before deleting it. It then posts message 4 so that the handler reports the
 * freed space on the main thread.
 */
package com.lordanix.winedealer.Activity;

import java.io.File;

class SettingCacheClearTask implements Runnable {

    final SettingHandler settingHandler;

    SettingCacheClearTask(SettingHandler settingHandler) {
        this.settingHandler = settingHandler;
    }

    @Override
    public void run() {
        SettingActivity context = this.settingHandler.activity;
        // The total is reset so each run reports only what it freed.
        context.total = 0;
        String path = net.tsz.afinal.utils.Utils.getDiskCacheDir(this.settingHandler.activity, "afinalCache")
                .getAbsolutePath();
        File fileCache = new File(path);
        if (fileCache.exists()) {
            if (fileCache.isDirectory()) {
                File[] items = fileCache.listFiles();
                for (File file : items) {
                    context.total += file.length();
                    file.delete();
                }
            }
        }
        this.settingHandler.activity.handler.sendEmptyMessage(4);
    }
}
