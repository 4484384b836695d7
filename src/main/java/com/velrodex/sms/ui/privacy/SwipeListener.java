/*
 * Gesture listener that watches flings over the conversation and hands qualifying ones to
 * exitToList.
 */
package com.velrodex.sms.ui.privacy;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velrodex.sender.SenderUtils;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {
	SwipeListener(PrivacyConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling is measured only when both events exist. Its x travel must reach 60 times the
		// screen density (120 px at density 2) and exceed its y travel. Returning false leaves the
		// fling unconsumed.
		if (e2 != null && e1 != null) {
			int dis = (int) e2.getX() - (int) e1.getX();
			int dis_abs = Math.abs(dis);
			int offset = Math.abs((int) e2.getY() - (int) e1.getY());

			// a mostly horizontal swipe to the right leaves the conversation
			if (dis_abs >= SenderUtils.getDensity() * 60
					&& dis_abs > offset && dis >= 0) {
				conversation.exitToList();
			}
		}
		return false;
	}

	final PrivacyConversation conversation;
}
