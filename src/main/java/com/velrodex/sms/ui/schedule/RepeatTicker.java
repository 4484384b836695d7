/*
 * Until stopRequested is set, posts an empty message whose what is type to the owner's handler
 * every 300 ms.
 */
package com.velrodex.sms.ui.schedule;

public class RepeatTicker extends Thread {
	public int type = 0;

	public boolean stopRequested;
	final ScheduleRepeats owner;

	protected RepeatTicker(ScheduleRepeats owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				// send message to handler
				owner.handler.sendEmptyMessage(type);
				sleep(300);// repeat interval
			} catch (InterruptedException e) {
			}
		}
	}
}
