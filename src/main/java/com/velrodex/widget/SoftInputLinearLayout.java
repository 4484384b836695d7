/*
 * Reports true when the width changes by less than 20 pixels and the height shrinks by more than
 * 100, and false when the height grows by more than 100. Smaller or wider changes report nothing.
 * Reports are posted to a handler on the constructing thread, so they run after the current size
 * change returns.
 */
package com.velrodex.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 
 * A layout which listens for View dimension changes to trigger
 * soft input events
 * 
 */
public class SoftInputLinearLayout extends FrameLayout {

	OnToggleListener softInputListener;
	private Handler handler = new Handler();
	public SoftInputLinearLayout(Context context) {
		super(context);
	}
	
	public SoftInputLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int wLimit = w - oldw;
		if (wLimit < 20 && wLimit > -20) {
			int move = oldh - h;
			if (move > 100) {
				handler.post(new Runnable() {
					public void run() {
						// softInputListener must be set before a qualifying resize, because it is
						// not null-checked.
						softInputListener.onToggle(true);
					}
				});
			} else if (move < -100) {
				handler.post(new Runnable() {
					public void run() {
						softInputListener.onToggle(false);
					}
				});
			}
		}
	}

	public void setOnSoftInputListener(OnToggleListener osl) {
		softInputListener = osl;
	}
}
