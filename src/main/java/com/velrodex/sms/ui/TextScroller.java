/*
 * Shows a short text label centred over a parent view and removes it once updates stop for 300
 * milliseconds.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class TextScroller {
	private FrameLayout.LayoutParams layoutParams;

	private TextView textView;

	private ViewGroup parent;

	private boolean shown = false;

	/**
	 * Starts false, so show does nothing until setEnabled(true) is called.
	 */
	private boolean enabled;

	public TextScroller(int layoutId, Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		textView = (TextView) inflater.inflate(layoutId, null);
		textView.setFocusable(false);
		// Each side is 80 times SenderUtils.getDensity(), e.g. 160 pixels when that returns 2.
		layoutParams = new FrameLayout.LayoutParams((int) (80 * SenderUtils.getDensity()),
				(int) (80 * SenderUtils.getDensity()), Gravity.CENTER);
		this.parent = parent;
	}

	public TextScroller(Context context, ViewGroup parent) {
		this(R.layout.hc_scroller_tst, context, parent);
	}

	public TextScroller hide() {
		// The shown flag keeps repeated calls from removing the view twice.
		if (shown) {
			parent.removeView(textView);
			shown = false;
		}
		return this;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the scroller.
	 */
	Handler mHandler = new ScrollerHandler(this);

	public void show(String text) {

		if (!enabled) {
			return;
		}
		textView.setText(text);
		if (!shown) {
			parent.addView(textView, layoutParams);
			shown = true;
		}
		// Hide the text again shortly after the last update
		mHandler.removeMessages(0);
		// Calls at 0, 100 and 200 ms each push the hide back, so the label goes away at 500 ms.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}
}
