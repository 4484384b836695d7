/*
 * Callback that receives a loaded bitmap, null on failure, for its view.
 */
package com.velrodex.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
	void onImageLoaded(ImageView view, Bitmap bitmap);
}
