/*
 * Pairs a message uri and jid with the time it was queued, for DelayedMessageQueue's age check.
 */
package com.velrodex.im.util;

import android.net.Uri;

class QueuedMessage {
	final DelayedMessageQueue queue;
	Uri uri;
	long time;
	String jid;

	public QueuedMessage(DelayedMessageQueue queue, Uri uri, long time, String jid) {
		super();
		this.queue = queue;
		this.uri = uri;
		this.time = time;
		this.jid = jid;
	}
}
