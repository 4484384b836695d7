/*
 * Reports timed progress to the activity's send handler from a background thread: what 0 at start,
 * what 1 with steps 1 to 20, then what 2 with arg1 1 on completion. cancel() sets a flag under a
 * lock, and run checks it after each step.
 */
package com.velrodex.sms.ui;

import android.os.Message;

class ProgressThread extends Thread {
	final ComposeMessageActivity activity;
	private long delay = 0;
	private Object lock = new Object();

	private volatile boolean cancelled = false;

	ProgressThread(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void cancel() {
		synchronized (lock) {
			this.cancelled = true;
		}
	}

	public boolean isCancelled() {
		synchronized (lock) {
			return cancelled;
		}
	}

	// Reports progress in 20 steps spread over the delay, then signals completion.
	public void run() {
		this.activity.sendHandler.sendEmptyMessage(0);
		int i = 1;
		while (i <= 20) {
			Message message = new Message();
			message.what = 1;
			message.arg1 = i;
			try {
				// Each step sleeps delay/20 ms, so a 2000 ms delay gives 100 ms steps; a delay
				// under 20 ms gives no sleep.
				Thread.sleep(this.delay / 20);
			} catch (Exception e) {
			}
			this.activity.sendHandler.sendMessage(message);
			// Cancellation is checked after the step's message is sent, so that step is still
			// reported, and a cancelled run returns without sending the what 2 message.
			synchronized (this.lock) {
				if (!this.cancelled) {
					i++;
					continue;
				}
				return;
			}

		}

		synchronized (this.lock) {
			this.cancelled = true;
		}
		Message message = new Message();
		message.what = 2;
		message.arg1 = 1;
		this.activity.sendHandler.sendMessage(message);
	}
}
