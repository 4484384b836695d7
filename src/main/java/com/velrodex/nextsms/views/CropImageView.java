/*
 * An image view that overlays crop boxes on a zoomable, pannable image and keeps each box's matrix
 * in step with the image matrix on layout, zoom and pan. A touch first picks a box by hit test,
 * then moves or resizes it with incremental drag deltas. On release the view zooms so the box
 * fills up to 60% of the view and pans the box into sight. mContext must hold the hosting
 * CropImage before touches arrive, because onTouchEvent casts it to read touchLocked.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.CropImage;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {

	public ArrayList<CropBox> cropBoxes = new ArrayList<CropBox>();

	/**
	 * Box being dragged between ACTION_DOWN and ACTION_UP; null when no drag is in progress.
	 */
	CropBox activeBox = null;

	/**
	 * Last pointer position, reset after each move so handleMotion receives per-event deltas
	 * rather than totals.
	 */
	float downX;
	float downY;
	/**
	 * Hit code from getHit for the active box, passed unchanged to handleMotion on every move.
	 */
	int dragEdge;
	public Context mContext;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SenderUtils.setupSystemUi(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Don't layout anything until a bitmap is set
		if (bitmapDisplayed.getBitmap() == null) {
			return;
		}

		for (CropBox box : cropBoxes) {

			// Copying the image matrix lets each box map image coordinates exactly as the
			// displayed bitmap does.
			box.mMatrix.set(getImageMatrix());
			box.invalidate();

			if (box.zoomPending) {
				zoomToCrop(box);
			}
		}

	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);

		for (CropBox box : cropBoxes) {
			box.mMatrix.set(getImageMatrix());
			box.invalidate();
		}
	}

	@Override
	protected void postTranslate(float deltaX, float deltaY) {
		super.postTranslate(deltaX, deltaY);
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox box = cropBoxes.get(i);
			// Box matrices were copied from the image matrix, so the same translation keeps them
			// aligned without a full re-copy.
			box.mMatrix.postTranslate(deltaX, deltaY);
			box.invalidate();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if(((CropImage)mContext).touchLocked) return handled; 
		
	
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			for (int i = 0; i < cropBoxes.size(); i++) {
				CropBox box = cropBoxes.get(i);
				int edge = box.getHit(event.getX(), event.getY());
				// A hit code of 1 means the touch missed this box; the first box in list order
				// that is hit wins.
				if (edge != 1) {
					dragEdge = edge;
					activeBox = box;
					downX = event.getX();
					downY = event.getY();
					// a hit of 32 moves the whole box, any other hit resizes it
					activeBox
							.setMode(edge == 32 ? ContactMenuHandler.Move
									: ContactMenuHandler.Grow);
					// Leaves only the for loop, so later boxes are not tested.
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (activeBox != null) {
				zoomToCrop(activeBox);
				activeBox.setMode(ContactMenuHandler.None);
			}
			activeBox = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeBox != null) {
				activeBox.handleMotion(dragEdge, event.getX() - downX, event.getY()
						- downY);
				downX = event.getX();
				downY = event.getY();
				ensureInBounds(activeBox);
			}
			break;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			 center(true, true);
			 break;
		case MotionEvent.ACTION_MOVE:
			// At scale 1 the image is recentred on every move.
			if (getScale() == 1F) { 
				 center(true, true);
			} 
			break;
		}
	
		handled = true;
		
		return handled;
	}

	// If a part of a crop box is outside the visible area, adjust the crop
	// matrix to make it visible
	private void ensureInBounds(CropBox box) {
		Rect rect = box.bounds;
		int xDelta;
		int yDelta;
		// Example: view left 0 and box left -20 give xDelta 20, panning right by 20; left and top
		// overflow take precedence over right and bottom.
		xDelta = Math.max(0, getLeft() - rect.left);
		int widthDelta = Math.min(0, getRight() - rect.right);
		yDelta = Math.max(0, getTop() - rect.top);
		int heightDelta = Math.min(0, getBottom() - rect.bottom);

		if (xDelta == 0) {
			xDelta = widthDelta;
		}

		if (yDelta == 0) {
			yDelta = heightDelta;
		}

		if (xDelta != 0 || yDelta != 0) {
			panBy(xDelta, yDelta);
		}

	}

	private void zoomToCrop(CropBox box) {
		final float MAX_TARGET_COVERAGE_RATE = 0.6f;
		final float MAX_SCALE = 1F;
		final double UPDATE_THRESHOLD = 0.1;
		final float ANIMATION_DURATION_MS = 300f;

		Rect boundsToZoomTo = box.bounds;

		float width = boundsToZoomTo.width();
		float height = boundsToZoomTo.height();

		float currentScale = getScale();
		// Example: view 600x800 with a 200x200 box gives min(1.8, 2.4) = 1.8; at current scale 1
		// the target becomes 1.8, and it never drops below 1.
		float cropCoverageRate = Math.min(getWidth() / width
				* MAX_TARGET_COVERAGE_RATE, getHeight() / height
				* MAX_TARGET_COVERAGE_RATE);
		float targetScale = Math.max(MAX_SCALE, cropCoverageRate * currentScale);

		// Relative change; 1.8 against 1 gives about 0.44, above 0.1, so the zoom runs.
		float updatePercentage = Math.abs(targetScale - currentScale)
				/ targetScale;

		if (updatePercentage > UPDATE_THRESHOLD) {

			// Find the center of the crop rect, then find the corresponding
			// point in the image
			// that we need to zoom in on.
			float[] pts = new float[2];
			pts[0] = box.boundsF.centerX();
			pts[1] = box.boundsF.centerY();
			// Maps the box centre into view coordinates to serve as the zoom pivot.
			getImageMatrix().mapPoints(pts);

			zoomTo(targetScale, pts[0], pts[1], ANIMATION_DURATION_MS);

		}

		// Runs even when no zoom happened, so a box left partly outside the view is still panned
		// in.
		ensureInBounds(box);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox box = cropBoxes.get(i);
			box.draw(canvas);
		}
	}

	public void addCropBox(CropBox box) {
		cropBoxes.add(box);
		// Triggers onDraw so the new box is painted.
		invalidate();
	}

}
