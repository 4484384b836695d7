/*
 * Hides its TextScroller on any message, whatever its code, on the handler's thread.
 */
package com.velrodex.sms.ui;

import android.os.Handler;
import android.os.Message;

class ScrollerHandler extends Handler {
	final TextScroller outer;

	ScrollerHandler(TextScroller outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		outer.hide();
		super.handleMessage(msg);
	}
}
