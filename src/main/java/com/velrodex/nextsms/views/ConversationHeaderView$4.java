package com.velrodex.nextsms.views;

import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sender.SenderUtils;

class ConversationHeaderView$4 implements View.OnTouchListener {
	final ConversationHeaderView headerView;

	ConversationHeaderView$4(ConversationHeaderView view) {
		headerView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the badge's normal click handling still
		// runs.
		SenderUtils.handleBadgeTouch(v, event);
		return false; // 返回false
	}
}
