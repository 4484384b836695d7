/*
 * A ListView that runs its own FastScroller alongside the platform flag.
 * setFastScrollEnabled(true) creates the scroller once and installs a scroll listener that
 * forwards each onScroll to it; setFastScrollEnabled(false) stops it and drops it. While the
 * scroller exists, touch and intercept events go to it first and reach the list only when it
 * declines. Size changes reach it before the list, and it draws after the list's own content.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velrodex.sms.ui.FastScroller;

public class HcFastScrollerListView extends ListView {
	/**
	 * Null until fast scrolling is enabled; every hook checks it before forwarding.
	 */
	FastScroller fastScroller;

	public HcFastScrollerListView(Context context) {
		super(context);

	}

	public HcFastScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HcFastScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fastScroller != null && fastScroller.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (fastScroller != null && fastScroller.onInterceptTouchEvent(event)) {
			return true;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public void setFastScrollEnabled(boolean b) {
		if (b) {
			if (fastScroller == null) {
				fastScroller = new FastScroller(getContext(), this);
				// Replaces any scroll listener set earlier, because AbsListView keeps only one.
				this.setOnScrollListener(new OnScrollListener() {

					private HcFastScrollerListView scrollerView = HcFastScrollerListView.this;

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Checked on every callback because disabling nulls the field but leaves
						// this listener installed.
						if (scrollerView.fastScroller != null) {
							scrollerView.fastScroller.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
						}

					}

				});
			}
		} else {
			if (fastScroller != null) {
				fastScroller.stop();
				fastScroller = null;
			}

		}
		// The platform fast-scroll flag is set in both branches, after the custom scroller has
		// been created or removed.
		super.setFastScrollEnabled(b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (fastScroller != null) {
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the scroller paints over the list rows.
		if (fastScroller != null) {
			fastScroller.draw(canvas);
		}
	}
}
