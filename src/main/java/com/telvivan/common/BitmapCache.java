package com.telvivan.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the given number of bitmaps, dropping the least recently used.
 */
public class BitmapCache extends LruCache<String, Bitmap> {
	public BitmapCache(int maxCount) {
		super(maxCount);
	}
}
