package com.velrodex.nextsms.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle over a CropImageView. boundsF is the rectangle in picture coordinates; bounds
 * is the same on screen, through mMatrix, which follows the view's image matrix.
 */
public class CropBox {
	// getHit results: 1 misses, edge bits for resizing, 32 inside the box for moving it.
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT = 2;
	public static final int GROW_RIGHT = 4;
	public static final int GROW_TOP = 8;
	public static final int GROW_BOTTOM = 16;
	public static final int MOVE = 32;
	static final float HYSTERESIS = 20f;

	final View view;
	public Matrix mMatrix = new Matrix();
	public RectF boundsF;
	public Rect bounds;
	public boolean zoomPending;
	private RectF imageRect;
	private boolean keepAspect;
	private ContactMenuHandler mode = ContactMenuHandler.None;
	private final Paint outsidePaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public CropBox(View view, Matrix matrix, Rect imageBounds, RectF cropRect, boolean keepAspect) {
		this.view = view;
		this.mMatrix.set(matrix);
		this.boundsF = cropRect;
		this.imageRect = new RectF(imageBounds);
		this.keepAspect = keepAspect;
		outsidePaint.setColor(0x88000000);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setAntiAlias(true);
		bounds = computeLayout();
	}

	public void setMode(ContactMenuHandler mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}

	/** Which part of the box the point hits, in screen coordinates. */
	public int getHit(float x, float y) {
		Rect r = computeLayout();
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
		int hit = GROW_NONE;
		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck)
			hit |= GROW_LEFT;
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck)
			hit |= GROW_RIGHT;
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck)
			hit |= GROW_TOP;
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck)
			hit |= GROW_BOTTOM;
		if (hit == GROW_NONE && r.contains((int) x, (int) y))
			hit = MOVE;
		return hit;
	}

	/** Moves or resizes the box by a screen distance, converted to picture coordinates. */
	public void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE) {
			return;
		}
		float xScale = boundsF.width() / r.width();
		float yScale = boundsF.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
		} else {
			if (((GROW_LEFT | GROW_RIGHT) & edge) == 0)
				dx = 0;
			if (((GROW_TOP | GROW_BOTTOM) & edge) == 0)
				dy = 0;
			growBy((((edge & GROW_LEFT) != 0) ? -1 : 1) * dx * xScale,
					(((edge & GROW_TOP) != 0) ? -1 : 1) * dy * yScale);
		}
	}

	void moveBy(float dx, float dy) {
		boundsF.offset(dx, dy);
		boundsF.offset(Math.max(0, imageRect.left - boundsF.left), Math.max(0, imageRect.top - boundsF.top));
		boundsF.offset(Math.min(0, imageRect.right - boundsF.right), Math.min(0, imageRect.bottom - boundsF.bottom));
		invalidate();
		view.invalidate();
	}

	void growBy(float dx, float dy) {
		if (keepAspect) {
			float aspect = boundsF.width() / boundsF.height();
			if (dx != 0) {
				dy = dx / aspect;
			} else if (dy != 0) {
				dx = dy * aspect;
			}
		}
		RectF r = new RectF(boundsF);
		// Grows on both sides, but never past the picture nor below 25 px of it.
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2F;
			if (keepAspect)
				dy = dx / (r.width() / r.height());
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (keepAspect)
				dx = dy * (r.width() / r.height());
		}
		r.inset(-dx, -dy);
		float widthCap = 25F;
		if (r.width() < widthCap || r.height() < widthCap) {
			return;
		}
		if (r.left < imageRect.left)
			r.offset(imageRect.left - r.left, 0F);
		else if (r.right > imageRect.right)
			r.offset(-(r.right - imageRect.right), 0);
		if (r.top < imageRect.top)
			r.offset(0F, imageRect.top - r.top);
		else if (r.bottom > imageRect.bottom)
			r.offset(0F, -(r.bottom - imageRect.bottom));
		boundsF.set(r);
		invalidate();
		view.invalidate();
	}

	/** The crop in picture pixels. */
	public Rect getCropRect() {
		return new Rect((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom);
	}

	public void invalidate() {
		bounds = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(boundsF);
		mMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** Dims the picture outside the box and outlines the box. */
	public void draw(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		path.addRect(new RectF(bounds), Path.Direction.CW);
		Rect viewDrawingRect = new Rect();
		view.getDrawingRect(viewDrawingRect);
		canvas.clipOutPath(path);
		canvas.drawRect(viewDrawingRect, outsidePaint);
		canvas.restore();
		canvas.drawPath(path, outlinePaint);
	}
}
