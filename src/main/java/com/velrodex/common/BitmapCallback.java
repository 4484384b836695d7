/*
 * Callback that receives a loaded bitmap, its target view and URL string.
 */
package com.velrodex.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapCallback {
    void onBitmapLoaded(ImageView view,Bitmap bitmap, String url);
}
