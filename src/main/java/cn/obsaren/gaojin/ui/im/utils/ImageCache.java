/*
 * Keeps chat thumbnails in one process-wide LRU cache keyed by path. The singleton is created
 * lazily under a lock. Entries are sized in bytes, and the least recently used are dropped once
 * the total passes the cap.
 */
package cn.obsaren.gaojin.ui.im.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The chat pictures' thumbnails in memory, by path (an eighth of the heap at most).
 */
public class ImageCache {
	private static ImageCache imageCache;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	/**
	 * Returns the bitmap that was stored under the key before, or null if there was none.
	 */
	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}
}
