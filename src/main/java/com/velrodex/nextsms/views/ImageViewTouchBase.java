package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (the base matrix) and lets it be zoomed and panned on top
 * of that (the supplementary matrix). getImageMatrix returns both together.
 */
public abstract class ImageViewTouchBase extends ImageView {

	/** The bitmap on display; it holds null until one is set. */
	public static class DisplayedBitmap {
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public int getWidth() {
			return bitmap == null ? 0 : bitmap.getWidth();
		}

		public int getHeight() {
			return bitmap == null ? 0 : bitmap.getHeight();
		}
	}

	static final float MAX_ZOOM_FACTOR = 4f;

	protected final DisplayedBitmap bitmapDisplayed = new DisplayedBitmap();
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();
	private int thisWidth = -1;
	private int thisHeight = -1;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setImageBitmapResetBase(Bitmap bitmap) {
		bitmapDisplayed.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		suppMatrix.reset();
		if (thisWidth > 0) {
			fitBase();
		}
		setImageMatrix(getImageMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		thisWidth = right - left;
		thisHeight = bottom - top;
		if (bitmapDisplayed.getBitmap() != null) {
			fitBase();
			setImageMatrix(getImageMatrix());
		}
	}

	private void fitBase() {
		float w = bitmapDisplayed.getWidth();
		float h = bitmapDisplayed.getHeight();
		float scale = Math.min(Math.min(thisWidth / w, 2f), Math.min(thisHeight / h, 2f));
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((thisWidth - w * scale) / 2f, (thisHeight - h * scale) / 2f);
	}

	@Override
	public Matrix getImageMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The zoom on top of the fitted picture; 1 is the picture fitted into the view. */
	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/** Keeps the picture on screen: centred when smaller than the view, else without a gap. */
	protected void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
		getImageMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			if (rect.height() < getHeight()) {
				deltaY = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < getHeight()) {
				deltaY = getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			if (rect.width() < getWidth()) {
				deltaX = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < getWidth()) {
				deltaX = getWidth() - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageMatrix());
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, MAX_ZOOM_FACTOR);
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageMatrix());
		center(true, true);
	}

	/** Zooms in steps over the given time, so the change can be followed. */
	protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			public void run() {
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					handler.post(this);
				}
			}
		});
	}

	protected void postTranslate(float deltaX, float deltaY) {
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	protected void panBy(float deltaX, float deltaY) {
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageMatrix());
	}
}
