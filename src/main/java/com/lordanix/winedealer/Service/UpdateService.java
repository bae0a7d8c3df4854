/*
 * Downloads an update package in the background, shows its progress in a notification and then
 * opens the package installer on the saved file. onStartCommand stores the URL and version from
 * the intent and builds the notification before the intent is queued for onHandleIntent, which
 * runs on the worker thread and reads those fields. Progress and failure are posted as messages to
 * an UpdateHandler, which updates or cancels the notification, so the worker never touches the
 * notification directly after the first post.
 */
package com.lordanix.winedealer.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.lordanix.winedealer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends IntentService {

    private String downloadUrl;
    private String version;
    NotificationCompat.Builder notificationBuilder;
    /**
     * A fixed id, so the handler's notify and cancel calls act on the same notification.
     */
    int notificationId = 222;
    NotificationManager notificationManager;
    private String saveDir;
    private String apkPath;
    private Notification notification;
    /**
     * Created during construction, so it binds to the constructing thread's looper (the main
     * thread when the system creates the service), not to the download thread.
     */
    private Handler handler = new UpdateHandler(this);

    public UpdateService() {
        super("com.lordanix.pet.service.UpdateService");


    }

    private void initNotification(){
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("酒司令商户版" + version + "版本更新")
                .setContentText("请等待")
                .setTicker("开始更新酒司令商户版" + version + "版本")
                .setUsesChronometer(true)
                .setAutoCancel(false).setProgress(100, 0, true);

    }

    /**
     * The intent extras are copied into fields here because onHandleIntent reads downloadUrl and
     * version from the fields, not from its own intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadUrl = intent.getStringExtra("downurl");
        version = intent.getStringExtra("version");
        initNotification();
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int downloadCount = 0;
        long totalSize = 0;
        int progressPercent = 0;
        long lastProgressTime;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Without mounted external storage nothing is downloaded and no notification is shown.
            if (!isExternalStorageMounted()) {
                return;
            }
            saveDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
            File dirFolder = new File(saveDir);
            if (!dirFolder.exists()) {
                dirFolder.mkdirs();
            }

            // 设置存放更新文件的SDCard的目录(自定义目录);
            if (downloadUrl.lastIndexOf("/") != -1) {
                // The substring keeps the leading slash, so for a URL ending in "/app.apk" the
                // piece appended to saveDir is "/app.apk".
                String subString = downloadUrl.substring(downloadUrl.lastIndexOf("/"), downloadUrl.length());
                apkPath = saveDir + subString;

            }

            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            // getContentLength returns -1 when the server sends no length, and the check below
            // then skips the download.
            int updateFileSize = httpConnection.getContentLength(); // 更新文件的大小
            Message message = new Message();
            // Together the two tests mean the size must be greater than zero, which also guards
            // the division in the loop.
            if (updateFileSize >= 0 && updateFileSize != 0) {    // 显示通知信息
                File file = new File(apkPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[8 * 1024];
                is = httpConnection.getInputStream();
                lastProgressTime = SystemClock.uptimeMillis();
                // Posts the initial notification from the worker before the first read, so it is
                // visible even if the first progress message is throttled.
                notificationManager.notify(notificationId, notificationBuilder.build());
                while ((downloadCount = is.read(bytes)) > 0) {
                    totalSize += downloadCount;// 总共下载文件大小
                    // totalSize is a long, so the multiply cannot overflow an int; for example
                    // 4096 of 8192 bytes gives 409600 / 8192 = 50.
                    progressPercent = (int) (totalSize * 100 / updateFileSize);
                    long currentTime = SystemClock.uptimeMillis();
                    // At most one progress message per second, except the 100 message, which is
                    // always sent so the handler can clear the notification.
                    if (currentTime - lastProgressTime >= 1000 || progressPercent == 100) {    // 每一秒钟，最多更新一次前台显示界面(或100%时)

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progressPercent;
                        handler.sendMessage(msg);
                        lastProgressTime = currentTime;
                    }
                    fos.write(bytes, 0, downloadCount);
                }
                httpConnection.disconnect();
                is.close();
                fos.close();
                // Runs only after both streams are closed, so the installer sees the complete
                // file.
                installApk(apkPath);
            }
        } catch (Exception e) {
            // Any failure, including I/O and URL errors, sends what 2 so the handler removes the
            // notification.
            handler.sendEmptyMessage(2); // kill the notification
        } finally {
            try {
                httpConnection.disconnect();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }


    }

    /**
     * Returns false for every other state, including a read-only mount.
     */
    public boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }


        return false;
    }

    private void installApk(String apkPath) {
        File apkfile = new File(apkPath);
        Intent i = new Intent();

        // Needed because the activity is started from a service, which has no task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(i);
    }

}
