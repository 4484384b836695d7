/*
 * Forwards fling and scroll gestures from the popup activity to the message view currently shown
 * in its switcher.
 */
package com.velrodex.sms.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrodex.nextsms.views.HcPopupView;

class PopupGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HcPopupActivity activity;

	PopupGestureListener(HcPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Flings are passed on only when more than one message is shown, yet they are reported as
		// handled either way.
		if (!activity.isSingleMessage()) {
			HcPopupView child = (HcPopupView) activity.messageSwitcher.getCurrentView();
			if (child != null)
				child.onFling(e1, e2, velocityX, velocityY);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// Scrolls are forwarded whatever the number of messages.
		HcPopupView child = (HcPopupView) activity.messageSwitcher.getCurrentView();
		child.onScroll(e1, e2, distanceX, distanceY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}
}
