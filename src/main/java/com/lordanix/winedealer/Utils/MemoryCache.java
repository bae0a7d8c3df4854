package com.lordanix.winedealer.Utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 进程内的图片内存缓存（LRU，占可用内存的 1/8），AsyncImageLoader 使用。
 */
public class MemoryCache {
	private static MemoryCache instance;

	private final LruCache<String, Bitmap> cache;

	private MemoryCache() {
		// The size limit is in KB. With a 256 MB heap limit: 262144 KB / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same unit as maxKb. A bitmap under 1 KB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
