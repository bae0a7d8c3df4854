/*
 * Density-aware BitmapStrategy. Unit conversions use the context's DisplayMetrics, and decoding
 * sets inDensity to 160 dpi times scale.
 */
package com.lordanix.winedealer.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.DONUT) final class DensityBitmapHelper implements BitmapHelper.BitmapStrategy {
    @Override
    public final float dpToPixels(Context c, float dp) {
        return toDimension(c, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    @Override
    public final float pixelsToDp(Context context, float px) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Example: 48 px at density 2.0 gives 24 dp.
        float dp = px / metrics.density;
        return dp;
    }

    @Override
    public final float toDimension(Context context, int unit, float value) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(unit, value, metrics);
    }

    @Override
    public final Bitmap decodeFileScaled(String path, float scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Example: scale 1.5 gives inDensity 240. The int cast drops any fraction, so scale 1.33
        // gives 212, not 212.8.
        float density = DisplayMetrics.DENSITY_DEFAULT * scale;
        opts.inDensity = (int) density;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null) {
            // Stamping the same density on the result keeps it matching inDensity whenever the
            // bitmap is drawn.
            bitmap.setDensity((int) density);
        }
        return bitmap;
    }

    @Override
    public final Bitmap decodeStreamScaled(InputStream is, float scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Unlike decodeFileScaled, both stream variants force ARGB_8888 and do not call setDensity
        // on the result.
        opts.inDensity = (int) (DisplayMetrics.DENSITY_DEFAULT * scale);
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(is, null, opts);
    }

    @Override
    public final Bitmap decodeStream(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Same as decodeStreamScaled with scale 1, which is a density of 160.
        opts.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(is, null, opts);
    }
}
