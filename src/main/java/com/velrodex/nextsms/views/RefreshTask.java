/*
 * TimerTask that sends message 1 to the ScrawlView's handler on each run, so the work happens on
 * that handler's thread.
 */
package com.velrodex.nextsms.views;

import java.util.TimerTask;

public class RefreshTask extends TimerTask{

	final ScrawlView view;

	public RefreshTask(ScrawlView view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		view.mHandler.obtainMessage(1).sendToTarget();
	}

	
}
