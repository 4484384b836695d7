/*
 * Works as a ViewFlow's FlowIndicator: the flow reports scroll offsets through onScrolled, which
 * turns the horizontal offset into the current page index and redraws. The dots come from two
 * drawables loaded by name through SenderUtils, and each slot is sized to fit the larger dot plus
 * 5 pixels. When the mode attribute is positive, every scroll or setViewFlow call starts or
 * refreshes a RefreshTask. As its own AnimationListener, the view hides itself when an animation
 * ends.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

/**
 * Draws one dot per page of a ViewFlow and highlights the current page.
 */
public class CircleFlowIndicator extends View implements FlowIndicator,
		Animation.AnimationListener {

	private ViewFlow viewFlow;
	private Bitmap selectedBitmap;
	private Bitmap normalBitmap;
	private int flowWidth = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Starts at 1, so before any scroll the second dot is drawn as selected.
	 */
	private int currentIndex = 1;
	/**
	 * Read from styleable index 3; any value above 0 turns on the refresh task.
	 */
	int mode = 0;
	Animation animation;
	private RefreshTask refreshTask;
	private boolean autoHide = false;
	/**
	 * Exposes this view as an animation listener, so an animation using it ends by hiding the
	 * view.
	 */
	public Animation.AnimationListener animationListener = this;

	public CircleFlowIndicator(Context context) {
		super(context);
		loadBitmaps();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleFlowIndicator);
		mode = typedArray.getInt(3, 0);
		autoHide = typedArray.getBoolean(2, false);
		loadBitmaps();
	}

	public void loadBitmaps() {
		selectedBitmap = ((BitmapDrawable) SenderUtils
				.loadDrawableByName("progress_selected")).getBitmap();
		normalBitmap = ((BitmapDrawable) SenderUtils
				.loadDrawableByName("progress_normal")).getBitmap();
		// Example: a 10x10 normal dot and a 12x12 selected dot give 17x17 slots.
		itemWidth = normalBitmap.getWidth() + 5;
		itemHeight = normalBitmap.getHeight() + 5;
		int tmpItemWidth = selectedBitmap.getWidth() + 5;
		int tmpItemHeight = selectedBitmap.getHeight() + 5;
		if (itemWidth < tmpItemWidth) {
			itemWidth = tmpItemWidth;
		}
		if (itemHeight < tmpItemHeight) {
			itemHeight = tmpItemHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow != null) {
			int count = viewFlow.getItemCount();
			// Only the left padding offsets the dots horizontally; dot i is drawn i*itemWidth from
			// it, at the top padding.
			int paddingLeftAndRight = getPaddingLeft();
			for (int i = 0; i < count; i++) {
				if (i != currentIndex) {
					canvas.drawBitmap(normalBitmap, i * itemWidth
							+ paddingLeftAndRight + 0F, getPaddingTop(), null);
				} else {
					canvas.drawBitmap(selectedBitmap, i * itemWidth
							+ paddingLeftAndRight + 0F, getPaddingTop(), null);
				}
			}
		}
	}

	public void onSwitched(View view, int position) {

	}

	@Override
	public void setViewFlow(ViewFlow view) {
		// The width read here can be 0 if the flow has not been laid out yet; onScrolled reads it
		// again from getViewWidth.
		refreshIndicator();
		viewFlow = view;
		flowWidth = view.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (viewFlow != null) {
			this.setVisibility(View.VISIBLE);
			refreshIndicator();
			flowWidth = viewFlow.getViewWidth();
			// A zero width would divide by zero, so the index stays unchanged until the flow has a
			// width.
			if (flowWidth != 0) {
				int count = viewFlow.getItemCount();
				// Rounds to the nearest page by adding half a page before dividing. Example: width
				// 480 and h 250 give edge 490, so index 1; with 3 items, h 1000 gives 1240/480 =
				// 2. A negative edge selects the last item, and the modulo wraps larger offsets.
				int edge = (int) ((flowWidth * 0.5) + h);
				if (edge < 0) {
					currentIndex = --count;
				} else
					currentIndex = (edge / flowWidth) % count;
			}
			invalidate();
		}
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
			// Without a flow, width is reserved for three dots.
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getItemCount();
			}
			// Example: 4 items, 17-pixel slots and 10 pixels of padding on each side give
			// 4*17+20+1 = 89, then capped under AT_MOST.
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
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Example: a 17-pixel slot with 5 pixels of padding top and bottom gives 28.
			result = itemHeight + getPaddingTop() + getPaddingBottom() + 1;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Does nothing unless mode is positive. It calls refresh on a task whose running flag is set,
	 * otherwise it creates and executes a new task bound to this view.
	 */
	private void refreshIndicator() {
		if (mode > 0) {
			if (refreshTask != null && refreshTask.running == true) {
				refreshTask.refresh();
			} else {
				refreshTask = new RefreshTask(this);
				refreshTask.execute();
			}
		}

	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// The next onScrolled makes the indicator visible again.
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {

	}

	@Override
	public void onAnimationStart(Animation anim) {

	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

}
