/*
 * Background thread that drives a progress display through the conversation's poll handler. It
 * posts what=0, then twenty what=1 ticks with arg1 1 to 20, then what=2 unless cancel() was
 * called. Call setDuration before start(); with the default 0 there is no pause between ticks.
 */
package com.velrodex.sms.ui.privacy;

import android.os.Message;

class ProgressTicker extends Thread {
	ProgressTicker(PrivacyConversation conversation) {
		super();
		this.conversation = conversation;
	}

	public void setDuration(long dur) {
		duration = dur;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {

		conversation.pollHandler.sendEmptyMessage(0);

		// Each step sleeps duration/20; for example, 2000 ms gives 100 ms steps. Cancellation is
		// checked after each send, so one more tick can arrive after cancel.
		for (int i = 1; i <= 20; i++) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = i;

			try {
				sleep(duration / 20);
			} catch (Exception e) {
			}
			conversation.pollHandler.sendMessage(msg);
			if (cancelled) {
				return;
			}
		}
		if (!cancelled) {
			Message msge = new Message();
			msge.what = 2;
			msge.arg1 = 1;
			conversation.pollHandler.sendMessage(msge);
		}
	}

	final PrivacyConversation conversation;
	private long duration = 0;
	private volatile boolean cancelled = false;
}
