/*
 * Receives the results of the compose screen's async queries, deletes and updates and applies them
 * to the shared activity. The token picks the branch. Loading the message list swaps the
 * activity's cursor under its cursorLock. Thread deletes run cleanup off the main thread and may
 * close the screen.
 */
package com.velrodex.sms.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.Telephony;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.nextsms.fragment.ThreadListFragment;
import com.velrodex.nextsms.fragment.ThreadDeleteConfirmListener;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.util.ContactCache;

final class ComposeQueryHandler extends AsyncQueryHandler {

	final ComposeMessageActivity activity;

	public ComposeQueryHandler(ComposeMessageActivity activity,
			ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		switch (token) {

		// message list query
		case 9527:
			// The cursor swap holds activity.cursorLock, so other code holding that lock never
			// sees a half-updated adapter.
			synchronized (activity.cursorLock) {
				if (cursor != null) {
					activity.messageCursor = cursor;
					activity.messageAdapter
							.setBatchMode(activity.isBatchMode());
					activity.messageAdapter.changeCursor(cursor);
					activity.messageAdapter
							.setMultiReceipts(activity.recipientList.size() > 1);
					activity.messageAdapter
							.setThreadId(activity.threadId);
					// When more than 50 rows were requested, the list jumps to its first row.
					if (activity.loadLimit > 50) {
						activity.messageList.setSelection(0);
					}
				} else {
					// A null result closes any old cursor and closes the screen. Focus and
					// selection UI are still updated before leaving the lock.
					if (activity.messageCursor != null) {
						activity.messageCursor.close();
						activity.messageCursor = null;
					}
					AppLogger.logError("",
							"Cannot init the cursor for the message list.");
					activity.finish();
				}
				activity.messageEditor.requestFocus();
				activity.updateSelectionUi();
			}
			break;

		// read report check
		case 9696:
			// A read confirmation is sent and the thread marked read when the result is empty or
			// its first column is not 1. A null cursor skips both.
			if (cursor != null && (!cursor.moveToFirst()
					|| cursor.getInt(0) != 1)) {
				ComposeLauncher.confirmReadReports(activity,
						activity.threadId,
						128, null);
				ComposeLauncher.markThreadRead(activity, activity.threadId);
			}
			if (cursor != null) {
				cursor.close();
			}
			break;

		// delete thread confirmation
		case 9702:

			final long threadId = (Long) cookie;

			ThreadDeleteConfirmListener thread = new ThreadDeleteConfirmListener(threadId,
					activity.queryHandler, activity);
			// hasSms is true only for the thread id -1.
			boolean hasSms = (threadId == -1);
			boolean moreThanOne = cursor != null && cursor.getCount() > 0;
			ThreadListFragment.confirmDeleteThreads(thread, hasSms, moreThanOne, activity);

			break;
		}
	}

	protected void onDeleteComplete(int token, Object cookie, int result) {
		switch (token) {
		// Both delete tokens refresh notifications and purge obsolete threads and counts on a new
		// thread.
		case 9700:
		case 9701:
			// clean up obsolete threads in the background
			new Thread(new Runnable() {
				public void run() {
					ConversationIntents.updateNotification(activity);
					ConversationIntents.updateFailedNotifications(activity);
					SqliteWrapper
							.delete(activity.getApplicationContext(),
									activity.mContentResolver,
									Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
					SqliteWrapper.delete(
							activity.getApplicationContext(),
							activity.mContentResolver,
							MsgCountTable.obsoleteUri, null, null);
				}
			}).start();
			break;
		}
		switch (token) {
		// Only this token also reloads contacts under the new API, clears the draft state and
		// closes the screen.
		case 9701:
			if (SenderUtils.isNewContactsApi()) {
				ContactCache.getInstance().reloadContactsMaybeAsync(true, false);
				ComposeLauncher.clearAddressCache();
			}

			activity.clearDraftState();
			activity.finish();
			break;
		}
	}

	protected void onUpdateComplete(int token, Object cookie, int result) {
		switch (token) {
		// This update token refreshes all conversation state; any other token is ignored.
		case 9900:
			ConversationIntents.refreshAll(activity);
			break;

		default:
			break;
		}
	}
}
