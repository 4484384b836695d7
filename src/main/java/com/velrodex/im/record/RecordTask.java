/*
 * Runs play() on the manager's current record file, or nothing when none is open.
 */
package com.velrodex.im.record;

class RecordTask implements Runnable {
	final RecordManager manager;

	RecordTask(RecordManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (null != manager.recordFile) {
			manager.recordFile.play();
		}
	}
}
