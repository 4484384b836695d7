/*
 * Provides a repeating single-line marquee: a linear Scroller moves the text from startX across a
 * range equal to the view width plus the text width. The view stays invisible until startScrolling
 * runs, and scrollPending prevents a second start while a pass is running. When a pass finishes,
 * computeScroll restarts it from minus the view width, so the text keeps entering from the right.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollTextView extends TextView {
	private Scroller scroller;
	private int scrollDuration = 250;
	private int startX = 0;
	private boolean scrollPending = true;

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setSingleLine();
		setEllipsize(null);
		setVisibility(View.INVISIBLE);
	}

	public void restartScroll() {
		startX = getWidth() * -1;
		scrollPending = true;
		startScrolling();
	}

	public void startScrolling() {
		if (scrollPending) {
			setHorizontallyScrolling(true);

			scroller = new Scroller(getContext(), new LinearInterpolator());
			setScroller(scroller);

			int length = getScrollRange();
			int dx = length - (getWidth() + startX);
			// Duration is proportional to the distance left, e.g. width 300 and text 600 give
			// length 900; from startX -300, dx is 900 and takes the full 250 ms, while from startX
			// 0, dx is 600 and takes 166 ms.
			int duration = (new Double(scrollDuration * dx * 1.00000d / length))
					.intValue();

			setVisibility(VISIBLE);
			scroller.startScroll(startX, 0, dx, 0, duration);
			scrollPending = false;
		}
	}

	private int getScrollRange() {
		TextPaint tp = getPaint();
		Rect rect = new Rect();
		String strTxt = getText().toString();
		tp.getTextBounds(strTxt, 0, strTxt.length(), rect);
		return getWidth() + rect.width();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (scroller == null)
			return;

		if (scroller.isFinished() && (!scrollPending)) {
			restartScroll();
		}
	}

	public void setRndDuration(int duration) {
		this.scrollDuration = duration;
	}

}
