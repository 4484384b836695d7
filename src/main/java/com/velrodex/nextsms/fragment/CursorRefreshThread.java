/*
 * Builds a fresh conversation cursor off the main thread and replaces the fragment's cursor only
 * when the rows differ; otherwise the new cursor is closed.
 */
package com.velrodex.nextsms.fragment;

import android.database.Cursor;

import com.velrodex.sms.ui.ConversationCursor;

class CursorRefreshThread extends Thread {
	final ThreadListFragment fragment;
	private boolean cancelled = false;

	CursorRefreshThread(ThreadListFragment fragment) {
		this.fragment = fragment;
	}

	public void cancel(boolean disable) {
		cancelled = true;
	}

	public void run() {
		Cursor cursor = fragment.buildCursor();
		if (cancelled) {
			return;
		}

		if (((ConversationCursor) cursor)
				.sameRowsAs((ConversationCursor) this.fragment.cursor)) {
			// The rows are the same, but a pending selection change still needs a redraw; the flag
			// is cleared so the notification fires once.
			if (this.fragment.selectionChanged) {
				this.fragment.selectionChanged = false;
				this.fragment.notifyDataChanged();
			}
			if (cursor != null) {
				((ConversationCursor) cursor).close();
			}
		} else {
			if ((cancelled) || (this.fragment.stopped)) {
				return;
			}

			this.fragment.replaceCursor(cursor);
		}

	}

}
