package com.velrodex.im.util;

import android.net.Uri;

import com.velrodex.nextsms.MmsApp;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DelayedMessageQueue {

	private boolean stopped = false;
	private boolean processing = false;
	private LinkedList<QueuedMessage> pending;

	public DelayedMessageQueue() {
		this.pending = new LinkedList<QueuedMessage>();
		this.stopped = false;
	}

	public void stop() {
		this.stopped = true;
	}

	/**
	 * Loops over all queued messages, and processes those that exceed a
	 * threshold
	 */
	public void processQueue() {
		if (this.processing) {
			return;
		}
		try {
			this.processing = true;
			if (pending != null) {
				synchronized (this.pending) {

					while (!this.stopped) {
						// Only the head is checked; entries are stamped at enqueue, so later ones
						// are never due sooner.
						QueuedMessage msg = this.pending.peek();
						if (msg == null) {
							break;
						}
						if (System.currentTimeMillis() >= (msg.time + 20 * 1000)) {
							// Removed whether or not the update succeeds; the service starts only
							// after a success for a jid missing from the roster or without unread
							// push.
							if (ImDataHelper.updateMessageState(MmsApp.getContext(), msg.uri)) {
								List<String> ids = RosterCache.getInstance()
										.getRosterIds();
								if (null == ids || !ids.contains(msg.jid)
										|| !RosterCache.getInstance().hasUnreadPush(msg.jid)) {
									ImServiceActions.startImService(MmsApp.getContext(), true);
								}
							}
							this.pending.remove();
							continue;
						} else {
							if (this.pending.isEmpty() == false) {
								// Time left until the head is due, e.g. queued at 1000 with now at
								// 6000 gives 1000 + 20000 - 6000 = 15000 ms.
								long whenHasMsgToReSend = (20 * 1000)
										- (System.currentTimeMillis());
								long when = msg.time + whenHasMsgToReSend;
								if (when < 0)
									when = 10 * 1000;

								ImServiceActions.requestPresenceDelayed(
										MmsApp.getContext(), when);
							}
							break;
						}
					} // while loop
				}
			}
		} finally {
			this.processing = false;
		}

	}

	/**
	 * Removes the message with the given uri from this queue
	 * 
	 * @param uri the uri to remove
	 */
	public void removeUri(Uri uri) {
		if (this.pending != null) {
			synchronized (this.pending) {
				Iterator<QueuedMessage> it = this.pending.iterator();
				while (it.hasNext()) {
					// Removes only the first match; a null uri removes nothing.
					if (uri != null && uri.equals(it.next().uri)) {
						it.remove();
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds a message URI for use in the provider
	 * 
	 * @param msgId the message id
	 * @return the URI for the DB service
	 */
	public Uri buildMessageUri(long msgId) {
		return Uri.parse("content://com.velrodex.im.provider/msg/" + msgId);
	}

	/**
	 * Enqueue a message and set the presence to be called in a bit
	 * 
	 * @param uri the message uri
	 */
	public void enqueue(Uri uri, String jid) {

		// Only a message into an empty queue triggers a presence request; later ones wait for
		// processQueue.
		synchronized (this.pending) {
		if (this.pending.isEmpty()) {
			this.pending.add(new QueuedMessage(this, uri, System.currentTimeMillis(), jid));

			ImServiceActions
					.requestPresence(MmsApp.getContext());

		} else {
			this.pending.add(new QueuedMessage(this, uri, System.currentTimeMillis(), jid));
		}
		}
	}
}
