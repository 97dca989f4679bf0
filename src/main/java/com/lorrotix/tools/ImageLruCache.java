/*
 * Holds bitmaps in one static LRU cache, created by the first constructor call and sized at an
 * eighth of the heap limit.
 */
package com.lorrotix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存; 所有实例共用一个缓存, 一个页面缓存的图片其他页面也能取到。
 */
public class ImageLruCache {

	private static LruCache<String, Bitmap> cache;

	public ImageLruCache(Context context) {
		synchronized (ImageLruCache.class) {
			if (cache == null) {
				// The size is in bytes because sizeOf counts getByteCount; for example, a 64 MB
				// heap limit gives an 8 MB cache.
				int size = (int) (Runtime.getRuntime().maxMemory() / 8);
				cache = new LruCache<String, Bitmap>(size) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount();
					}
				};
			}
		}
	}

	public Bitmap getBitmap(String url) {
		// At least one instance must be constructed first, or cache is still null.
		return url == null ? null : cache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
