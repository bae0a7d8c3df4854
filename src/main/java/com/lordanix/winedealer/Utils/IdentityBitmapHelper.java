/*
 * BitmapStrategy that treats one dp as one pixel, ignores unit and scale arguments, and decodes
 * with BitmapFactory defaults.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * @category 不处理屏幕密度的Bitmap、DP等操作
 */
final class IdentityBitmapHelper implements BitmapHelper.BitmapStrategy {
    @Override
    public final float dpToPixels(Context c, float dp) {
        return dp;
    }

    @Override
    public final float pixelsToDp(Context context, float px) {
        return px;
    }

    @Override
    public final float toDimension(Context context, int unit, float value) {
        // Every unit passes through unchanged, so 12 of any unit gives 12.
        return value;
    }

    @Override
    public final Bitmap decodeFileScaled(String path, float scale) {
        // scale is ignored, so this is the same as a plain decode of the file.
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public final Bitmap decodeStreamScaled(InputStream is, float scale) {
        return decodeStream(is);
    }

    @Override
    public final Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }
}
