// Stand-in for the afinal library's Utils: the disk cache folder helper.
package net.tsz.afinal.utils;

import android.content.Context;

import java.io.File;

public class Utils {

    /** 名为 name 的磁盘缓存目录（应用缓存目录下） */
    public static File getDiskCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
