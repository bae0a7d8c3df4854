/*
 * Static bitmap and sizing helpers: watermarking resource images, decoding and downloading
 * bitmaps, converting drawables, and scaling by density or screen width. Decoding and dp
 * conversion are delegated to a BitmapStrategy chosen once by SDK level in the static initializer.
 * Resource loading and dpToPixelsInt read a static Context that constructing any BitmapHelper
 * stores, so an instance must be created before those calls.
 */
package com.lordanix.winedealer.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class BitmapHelper {

	/**
	 * Shared by all callers; each new BitmapHelper replaces it with the latest context passed in.
	 */
	static Context context;
    static BitmapStrategy strategy;

	public BitmapHelper(Context context) {
        BitmapHelper.context = context;
	}

    static {
        // Runs once, when the class is first used, so every static wrapper below delegates to the
        // same strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            strategy = new DensityBitmapHelper();
        } else {
            strategy = new IdentityBitmapHelper();
        }
    }

	public static Bitmap loadBitmapWithWatermark(int bitmapID, int waterMarkID) {

		return loadBitmapWithWatermarkOffset(bitmapID, waterMarkID, 0);

	}

	public static Bitmap loadBitmapWithWatermarkOffset(int bitmapID,
			int waterMarkID, float offset) {

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				bitmapID);
		// Decoded resources can be immutable, and a Canvas needs a mutable bitmap to draw on, so a
		// mutable ARGB_8888 copy is taken.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		Bitmap waterMarkBitmap = BitmapFactory.decodeResource(
				context.getResources(), waterMarkID);

		Canvas canvas = new Canvas(bitmap);
		// Places the watermark in the top-right corner inset by offset from the right and top; a
		// 200 px image, 50 px watermark and offset 10 put it at x 140, y 10.
		canvas.drawBitmap(
				waterMarkBitmap,
				bitmap.getWidth() - waterMarkBitmap.getWidth() - offset,
				offset, null);
		return bitmap;

	}

	public static Bitmap decodeFileScaled(String filename, float maxDimen) {
        return strategy.decodeFileScaled(filename, maxDimen);
	}

	public static Bitmap decodeStream(InputStream in) {
        return strategy.decodeStream(in);
	}

    public static Bitmap decodeStreamScaled(InputStream in, float maxDimen) {
        return strategy.decodeStreamScaled(in, maxDimen);
    }

	/**
	 * Returns null when opening or reading the connection throws an IOException; a stream that
	 * decodes to nothing also yields whatever decodeStream returns.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		InputStream is = null;
		HttpURLConnection httpConnection = null;
		try {
			URL realURL = new URL(url);
			httpConnection = (HttpURLConnection) realURL.openConnection();
			httpConnection.setDoInput(true);
			httpConnection.connect();
			is = httpConnection.getInputStream();
			bm = BitmapHelper.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

    public static float dpToPixels(Context context, float dpToConvert) {
        return strategy.dpToPixels(context, dpToConvert);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.ARGB_8888;
        // The bitmap takes the drawable's intrinsic size, so a drawable reporting -1 (no intrinsic
        // size) makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales against a 640 px reference width; on a 720 px screen, 30 gives 720 / 640 * 30 =
     * 33.75, plus 0.5 is 34.25, truncated to 34.
     */
    public static int scaleByScreenWidthRounded(Context context, float dpToConvert) {
        float screenWidth= context.getResources().getDisplayMetrics().widthPixels;
        float finalScaleDimen = (screenWidth/640)*dpToConvert;
        return (int) (finalScaleDimen + 0.5f);

    }
    public static float scaleByScreenWidth(Context context, float dpToConvert){
        float screenWidth= context.getResources().getDisplayMetrics().widthPixels;
        float finalScaleDimen = (screenWidth/640)*dpToConvert;
        return finalScaleDimen;
    }
    /**
     * Adding 0.5 before the cast rounds positive results to the nearest whole pixel; it uses the
     * static context.
     */
    public static int dpToPixelsInt(float dpToConvert) {
        return (int) (dpToPixels(context, dpToConvert) + 0.5f);
    }

    public static float dpToPixelsLegacy(Context context, float dpToConvert) {
        return strategy.dpToPixels(context, dpToConvert);
    }

    /**
     * Implemented per SDK level, so the static wrappers stay the same whichever implementation the
     * initializer picked.
     */
    interface BitmapStrategy {
        float dpToPixels(Context context, float dpToConvert);

        float pixelsToDp(Context context, float px);

        Bitmap decodeFileScaled(String filename, float maxDimen);
        Bitmap decodeStream(InputStream in);
        Bitmap decodeStreamScaled(InputStream in, float maxDimen);

        float toDimension(Context context, int unit, float value);
    }

}
