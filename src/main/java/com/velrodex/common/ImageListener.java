/*
 * ImageCache.display calls these: load start, a transform applied before caching, and delivery of
 * the final, possibly null, bitmap.
 */
package com.velrodex.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageListener {

	void onImageLoaded(ImageView image, Bitmap bitmap);

	Bitmap process(Bitmap bitmap);

	void onLoadStart(String url, String path, ImageView view);
}
