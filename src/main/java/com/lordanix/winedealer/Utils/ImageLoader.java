package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载（相册网格）：内存缓存（MemoryCache）命中时直接返回，否则在后台线程解码
 * （BitmapLoadTask），解码结果经 ImageCallbackHandler 回到调用线程交给 LoadCallback。
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final MemoryCache memoryCache = MemoryCache.getInstance();
	/**
	 * At most two decodes run at once. Further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public interface LoadCallback {
		void onBitmapLoaded(Bitmap bitmap, String path);
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * 缓存里有就返回；否则返回 null，后台解码完成后回调 callback。path 为 null 时什么也不做。
	 * 须在有 Looper 的线程（主线程）调用。
	 */
	public Bitmap load(String path, int width, int height, LoadCallback callback) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap == null) {
			// No check for a pending request, so asking for the same path twice before it is
			// cached starts two decodes.
			executor.execute(new BitmapLoadTask(this, path, width, height,
					new ImageCallbackHandler(this, callback, path)));
		}
		return bitmap;
	}

	/**
	 * 按目标宽高取 2 的幂的采样率解码，宽高不大于 0 时按原图解码。
	 */
	public Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the image size into options, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Doubles while both halved sides still reach the target. For example, 4000x3000 with
			// target 500x500 gives 4, decoding at 1000x750.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	public void putBitmap(String path, Bitmap bitmap) {
		memoryCache.put(path, bitmap);
	}
}
