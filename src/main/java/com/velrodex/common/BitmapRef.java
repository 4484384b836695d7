/*
 * Soft reference to a cached bitmap that also keeps the cache key it was stored under.
 */
package com.velrodex.common;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class BitmapRef extends SoftReference<Bitmap> {

	final ImageCache cache;

	/**
	 * Read when this reference is polled from the queue, so the map entry can be removed by key.
	 */
	String key = "0";

	public BitmapRef(ImageCache imageCache, Bitmap bitmap,
			ReferenceQueue<Bitmap> referenceQueue, String key) {
		super(bitmap, referenceQueue);
		cache = imageCache;
		this.key = key;
	}

}
