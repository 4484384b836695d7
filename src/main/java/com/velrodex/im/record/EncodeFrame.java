/*
 * Queued frame: a BUFFER_SIZE sample array plus its valid count.
 */
package com.velrodex.im.record;

class EncodeFrame {
	final EncodeWorker owner;
	int length;
	short[] samples;

	EncodeFrame(EncodeWorker owner) {
		this.owner = owner;
		this.samples = new short[EncodeWorker.BUFFER_SIZE];
	}
}
