/*
 * Downloads an APK from a URL into the download folder on external storage, then opens the system
 * package installer on it. Progress and failures go back through a Handler as Messages:
 * MSG_DOWNLOAD_PROGRESS carries an Integer percentage at most once per second, and
 * MSG_DOWNLOAD_ERROR carries a text to show. The supplied progress dialog is cancelled before an
 * error message is sent and before the install starts. Two static helpers split an http URL into
 * its host and its path.
 */
package com.lordanix.winedealer.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.lordanix.winedealer.View.MProcessDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * run() does blocking network and file I/O and sleeps, so it has to run on a worker thread rather
 * than the main thread.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "StoreAlliance -> DownVersion";
    private Context context;
    private String url;
    private String downloadDir;
    /**
     * Message codes in what: 15 marks an error with a text in obj, and 16 marks progress with an
     * Integer percent in obj.
     */
    public static final int MSG_DOWNLOAD_ERROR = 15;
    public static final int MSG_DOWNLOAD_PROGRESS = 16;
    private Handler handler;
    private long lastProgressTime;
    private MProcessDialog progressDialog;
    /**
     * Target path built in run() from downloadDir and the URL's last segment; installApk opens
     * this file.
     */
    private String filePath;

    /**
     * Instantiates a new version download task.
     *
     * @param context  the context
     * @param url      下载url
     * @param handler  the handler
     * @param progress the progress
     */
    public DownloadTask(Context context, String url, Handler handler,
                        MProcessDialog progress) {
        // The context has to be an Activity, because installApk casts it to start the installer
        // and then finish that screen.
        this.context = context;
        this.url = url;
        this.progressDialog = progress;
        this.handler = handler;

    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Stops before any network work when external storage is not mounted, since the file
            // is written there. The handler gets an error text and the dialog is closed.
            if (!isSdCardMounted()) {
                progressDialog.cancel();
                Message message = new Message();
                message.what = MSG_DOWNLOAD_ERROR;
                message.obj = "\u9700\u8981SD\u5361\u652f\u6301\uff0c\u8bf7\u63d2\u5165SD\u5361\u518d\u4e0b\u8f7d\uff01";
                handler.sendMessage(message);
                return;
            }
            downloadDir = Environment.getExternalStorageDirectory().getPath()
                    + "/download/";
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is taken from the last slash onward, slash included. Example: a URL ending
            // in /app/x.apk gives /x.apk, which is appended to the download directory.
            if (this.url.lastIndexOf("/") != -1) {
                String dst_file_name = this.url.substring(this.url
                        .lastIndexOf("/"), this.url.length());
                filePath = downloadDir + dst_file_name;
            }
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            int contentLength = conn.getContentLength();
            // getContentLength gives -1 when the server sends no length. Any non-positive length
            // counts as a failed download, because the length is the divisor of the percentage
            // below.
            if (contentLength < 0 || contentLength == 0) {
                progressDialog.cancel();
                Message message = new Message();
                message.what = MSG_DOWNLOAD_ERROR;
                message.obj = "\u4e0b\u8f7d\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5!";
                handler.sendMessage(message);
                return;
            }
            // The FileOutputStream opened next truncates an existing file, so a leftover file from
            // an earlier attempt is overwritten.
            File downloadFile = new File(filePath);
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            }
            fos = new FileOutputStream(downloadFile);
            byte[] buffer = new byte[8192];
            int size = 0;
            int downLoadSize = 0;
            is = conn.getInputStream();
            // Starts the one-second window that throttles progress messages.
            lastProgressTime = SystemClock.uptimeMillis();
            while ((size = is.read(buffer)) > 0) {
                fos.write(buffer, 0, size);
                downLoadSize += size;
                long uptimeMillis = SystemClock.uptimeMillis();
                // A progress message goes out only when at least 1000 ms of uptime have passed
                // since the last one. A download that finishes within a second sends none.
                if (uptimeMillis - lastProgressTime >= 1000) {
                    lastProgressTime = uptimeMillis;
                    Message message = new Message();
                    message.what = MSG_DOWNLOAD_PROGRESS;
                    // Multiplies as long before dividing. Example: 30,000,000 of 60,000,000 bytes
                    // gives 3,000,000,000 / 60,000,000 = 50; in int arithmetic the product
                    // 3,000,000,000 would overflow.
                    message.obj = (int) (downLoadSize * 100L / contentLength);
                    handler.sendMessage(message);
                }
                // Checked after each chunk so an interrupt stops the copy. isInterrupted leaves
                // the flag set, so the Thread.sleep below throws InterruptedException at once and
                // the install is skipped.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
            Thread.sleep(1500);
            conn.disconnect();
            is.close();
            fos.close();
            progressDialog.cancel();
            // 下载安装包完毕-->开始安装
            this.installApk(filePath);
        } catch (InterruptedException e) {
            // An interrupted download ends here with only a log entry. No error message is sent,
            // and this path does not cancel the dialog.
            e.printStackTrace();
        } catch (Exception e) {

            // Any other failure, such as an I/O error or a malformed URL, closes the dialog and
            // reports the generic download error text.
            progressDialog.cancel();
            Message message = new Message();
            message.what = MSG_DOWNLOAD_ERROR;
            message.obj = "\u4e0b\u8f7d\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5!";
            handler.sendMessage(message);
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns. Failures while closing are only
            // logged.
            try {
                conn.disconnect();
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否挂载SDCARD</br>读写权限
     *
     * @return boolean 是否挂载
     */
    public boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts. A read-only mount returns false, since the download has to
        // write.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 安装apk
     *
     * @param fileName
     */
    private void installApk(String fileName) {
        File apkfile = new File(fileName);

        // FLAG_ACTIVITY_NEW_TASK plus the package-archive MIME type asks the system to open the
        // saved file in the installer. The calling Activity is then finished.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        ((Activity) context).startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 得到URL地址，不含有Host
     *
     * @param url
     * @return
     */
    public static String extractUrlPath(String url) {
        String result = "";
        if (url != null && !"".equals(url)) {
            String tempUrl = url.replaceAll("http://", "");
            // get path from url
            result = tempUrl.substring(tempUrl.indexOf('/') + 1);
        }
        return result;
    }

    /**
     * 获得URL中的Host地址
     *
     * @param url
     * @return
     */
    public static String extractHost(String url) {
        String result = "";
        if (url != null && !"".equals(url)) {
            String tempUrl = url.replaceAll("http://", "");
            // get host from url
            int slash = tempUrl.indexOf('/');
            result = slash < 0 ? tempUrl : tempUrl.substring(0, slash);
        }
        return result;
    }
}
