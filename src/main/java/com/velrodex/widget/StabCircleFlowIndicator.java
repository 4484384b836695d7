/*
 * Receives page changes as an OnFlowSwitchListener and redraws with the reported position
 * selected. The dot bitmaps are decoded from two drawable resources or supplied through
 * setCricleIndicator. Each slot is the normal dot's width plus 14 density-scaled pixels. Measured
 * height is zero with no flow or fewer than two children, and measured width is zero with no flow
 * unless the spec is EXACTLY.
 */
package com.velrodex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * Draws one dot per child of a SuperTabScrollView and highlights the current
 * one; nothing is drawn for fewer than two children.
 */
public class StabCircleFlowIndicator extends View implements
		OnFlowSwitchListener {

	private SuperTabScrollView flowView;

	private int selectedResId = R.drawable.emoji_point_selected;

	private int normalResId = R.drawable.emoji_point_normal;

	private Bitmap selectedBitmap;

	private Bitmap normalBitmap;

	private int flowWidth = 0;

	private int itemWidth = 0;

	private int itemHeight = 0;

	private int currentIndex = 0;

	public StabCircleFlowIndicator(Context context) {
		super(context);
		loadBitmaps();
	}

	public StabCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadBitmaps();
	}

	/**
	 * The slot size stays as computed from the resource dots; only the drawn bitmaps change.
	 */
	public void setCricleIndicator(Bitmap selectedBitmap, Bitmap normalBitmap) {
		this.selectedBitmap = selectedBitmap;
		this.normalBitmap = normalBitmap;
		invalidate();
	}

	private void loadBitmaps() {
		normalBitmap = BitmapFactory.decodeResource(getResources(),
				normalResId);

		selectedBitmap = BitmapFactory.decodeResource(getResources(),
				selectedResId);

		itemWidth = normalBitmap.getWidth();
		itemHeight = normalBitmap.getHeight();

		// Example: a 10-pixel dot at density 1.5 gives slots of 10 + 21 = 31 pixels.
		itemWidth += (int) (14 * SenderUtils.getDensity());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flowView != null) {
			int count = flowView.getChildCount();
			if (count < 2) {
				return;
			}
			for (int i = 0; i < count; i++) {
				if (i != currentIndex) {
					// Dots start at x 0, so horizontal padding is ignored while the top padding is
					// used.
					canvas.drawBitmap(normalBitmap, i * itemWidth
							+ 0 + 0F, getPaddingTop(), null);
				} else {
					canvas.drawBitmap(selectedBitmap, i * itemWidth
							+ 0 + 0F, getPaddingTop(), null);
				}
			}
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		setCurrentIndex(position);
	}

	public void setViewFlow(SuperTabScrollView view) {
		flowView = view;
		if (view != null) {
			flowWidth = view.getWidth();
			// A new flow resets the selection to the first dot, and requestLayout re-measures
			// because the size depends on the child count.
			currentIndex = 0;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {

			result = specSize;
		} else {
			int count = 0;
			if (flowView != null) {
				count = flowView.getChildCount();
			} else {
				// Without a flow the view takes no width unless it is given an exact size.
				return 0;
			}
			result = count * itemWidth + getPaddingLeft() + getPaddingRight()
					+ 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		if (flowView == null || flowView.getChildCount() < 2) {
			return result;
		}
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {

			// Example: a 12-pixel dot at density 2 with no padding measures 12 + 4 = 16 pixels
			// high.
			result = (int) (itemHeight + getPaddingTop() + getPaddingBottom() + 2 * SenderUtils.getDensity());
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * pos is not clamped, so an index outside the child range leaves every dot drawn unselected.
	 */
	private void setCurrentIndex(int pos) {
		currentIndex = pos;
		invalidate();

	}
}
