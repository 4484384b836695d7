/*
 * Runnable that RecordLoop posts once 60 seconds pass. It calls stopRecord(1) on the handler's
 * thread, which keeps the recording.
 */
package com.velrodex.nextsms.views;

class RecordLoopPost implements Runnable{
	
	final RecordLoop loop;

	public RecordLoopPost(RecordLoop loop) {
		super();
		this.loop = loop;
	}

	@Override
	public void run() {
		loop.handler.popup.stopRecord(1);
	}
	
	
	
}
