/*
 * ScrollView that lets an outside GestureDetector watch its touch events while scrolling works as
 * usual.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public GestureScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GestureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureScrollView(Context context) {
		super(context);
	}

	/**
	 * The detector sees each event first and its result is ignored, so gestures never block
	 * scrolling. With no detector set, this behaves as a plain ScrollView.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (this.gestureDetector != null)
			this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setGesture(GestureDetector gd) {
		this.gestureDetector = gd;
	}
}
