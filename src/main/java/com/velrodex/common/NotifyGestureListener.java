/*
 * Gesture listener for a notification activity: when the activity shows more than one notice, a
 * fling is passed to the notification view its switcher currently shows. Fling and scroll always
 * report the gesture as handled, and long press keeps the default behavior.
 */
package com.velrodex.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrodex.nextsms.views.HcNotificationView;

class NotifyGestureListener extends GestureDetector.SimpleOnGestureListener {
	HcNotifyActivity activity;

	NotifyGestureListener(HcNotifyActivity acivity) {
		this.activity = acivity;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!this.activity.isSingleNotice()) {
			HcNotificationView currentView = (HcNotificationView) this.activity.switcher
					.getCurrentView();
			if (currentView != null) {
				currentView.handleSwipe(e1, e2, velocityX, velocityY);
			}
		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}
}
