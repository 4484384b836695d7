/*
 * Callback that receives loaded bytes for a view, plus the caller's int.
 */
package com.velrodex.common;

import android.widget.ImageView;

public interface ByteArrayCallback {
	void onBytesLoaded(ImageView view, byte[] bytes,int p);
}
