/*
 * Fades out the handle of a FastScroller when posted on its handler. The first run switches the
 * scroller to EXITING and starts a 200 ms fade. Later runs repaint the list until alpha reaches
 * zero and then set the state to NONE.
 */
package com.velrodex.sms.ui;

import android.os.SystemClock;

public class ScrollbarFader implements Runnable {
	public ScrollbarFader(FastScroller scroller) {
		this.scroller = scroller;
	}

	void startFade() {
		fadeDuration = 200L;
		this.startTime = SystemClock.uptimeMillis();
		scroller.setState(FastScroller.STATE_EXITING);
	}

	int getAlpha() {
		if (scroller.getState() != FastScroller.STATE_EXITING) {
			return 0xD0;
		}
		long now = SystemClock.uptimeMillis();
		if (now > startTime + fadeDuration)
			return 0;

		// Alpha falls linearly from 0xD0 (208); 100 ms into the 200 ms fade it is 208 -
		// 208*100/200 = 104.
		return (int) (0xD0 - (0xD0 * (now - startTime) / fadeDuration));
	}

	@Override
	public void run() {
		if (scroller.getState() != FastScroller.STATE_EXITING) {
			startFade();
		} else {
			if (getAlpha() > 0)
				scroller.listView.invalidate();
			else
				scroller.setState(FastScroller.STATE_NONE);
		}
	}

	final FastScroller scroller;
	long fadeDuration;
	long startTime;
}
