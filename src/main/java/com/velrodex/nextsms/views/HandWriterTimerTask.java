/*
 * Timer tick that increments the view's timerCount and posts the new count as the message what to
 * timerHandler. The count goes up even when no handler is set. The parity of the count drives the
 * cursor blinking.
 */
package com.velrodex.nextsms.views;

import android.os.Message;

import java.util.TimerTask;

class HandWriterTimerTask extends TimerTask {
	HandWriterTimerTask(HandWriterView view) {
		this.handWriterView = view;
	}

	@Override
	public void run() {
		this.handWriterView.timerCount++;
		if (this.handWriterView.timerHandler != null) {
			 Message msg = this.handWriterView.timerHandler
					.obtainMessage(this.handWriterView.timerCount,
							1, 1, "");
			this.handWriterView.timerHandler.sendMessage(msg);
		}
	}

	final HandWriterView handWriterView;
}
