package com.velrodex.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Avatar copies in the two sizes the profile screens show. Each is a new bitmap, so the caller
 * may recycle the source.
 */
public class ImageUtil {

	private static final int SMALL_DP = 48;
	private static final int LARGE_DP = 96;

	public static Bitmap makeSmallAvatar(Bitmap source) {
		return makeAvatar(source, SMALL_DP);
	}

	public static Bitmap makeLargeAvatar(Bitmap source) {
		return makeAvatar(source, LARGE_DP);
	}

	/**
	 * The source's centred square, scaled to dp density-independent pixels; null for no source.
	 */
	private static Bitmap makeAvatar(Bitmap source, int dp) {
		if (source == null || source.isRecycled()) {
			return null;
		}
		int size = Math.max(1, (int) (dp * Resources.getSystem().getDisplayMetrics().density));
		int side = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - side) / 2;
		int top = (source.getHeight() - side) / 2;
		Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(avatar).drawBitmap(source, new Rect(left, top, left + side, top + side),
				new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
		return avatar;
	}
}
