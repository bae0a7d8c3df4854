// Stand-in for the afinal library's disk cache folder helper (obfuscated name f.c).
package net.tsz.afinal.f;

import android.content.Context;

import java.io.File;

public class c {

    /** 名为 name 的磁盘缓存目录（应用缓存目录下） */
    public static File a(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
