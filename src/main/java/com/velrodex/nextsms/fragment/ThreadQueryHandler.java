/*
 * Receives the fragment's asynchronous query and delete results. Token 9702 turns a query result
 * into a delete-confirmation dialog. Other query tokens swap the fragment's cursor under
 * cursorLock and rebuild the ConversationListAdapter according to the cookie. Deletes with token
 * 9701 mark the thread read, refresh the caches, broadcast the change from a new thread, refresh
 * the fragment and, after a search, reload the full list.
 */
package com.velrodex.nextsms.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.common.AppLogger;
import com.velrodex.cursor.ContactFilterCursor;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.observer.ConversationRegistry;
import com.velrodex.sms.transaction.ConversationIntents;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.ConversationListAdapter;
import com.velrodex.sms.util.ContactCache;

final class ThreadQueryHandler extends AsyncQueryHandler {
	final ThreadListFragment fragment;
	/**
	 * One-shot flag that is copied into the next confirm listener and then reset.
	 */
	private boolean withContext = false;

	public ThreadQueryHandler(ThreadListFragment fragment2, ContentResolver cr) {
		super(cr);
		this.fragment = fragment2;
	}

	public void setWithContext(boolean withContext) {
		this.withContext = withContext;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (token == 9702) {

			long threadId = 0;
			long messageId = 0;
			// A String cookie has the form "threadId,messageId", so "42,7" gives thread 42 and
			// message 7; any other cookie must be a Long, and messageId then stays 0, so the
			// listener deletes the whole thread.
			if (cookie instanceof String) {
				String[] values = ((String) cookie).split(",");
				threadId = Long.parseLong(values[0]);
				messageId = Long.parseLong(values[1]);

			} else {
				threadId = (Long) cookie;

			}
			final ThreadDeleteConfirmListener listener = new ThreadDeleteConfirmListener(
					threadId, messageId, this.fragment.queryHandler,
					this.fragment.activity);
			listener.setWithContext(withContext);
			withContext = false;
			// The second flag is true when threadId == -1, and the third is true when the query
			// returned at least one row.
			ThreadListFragment.confirmDeleteThreads(listener, (threadId == -1L),
					(cursor != null) && (cursor.getCount() > 0),
					this.fragment.activity);
		} else {

			synchronized (fragment.cursorLock) {

				// The old cursor is closed before the new one is stored, so a null result leaves
				// the fragment without a cursor before the activity is finished.
				if (fragment.cursor != null) {
					fragment.cursor.close();
					fragment.cursor = null;
				}

				if (null != cursor) {
					fragment.cursor = cursor;
					// Cookie 1701 builds the adapter with true and, during a search, wraps the
					// cursor in a ContactFilterCursor using fragment.filter; 1702 passes false;
					// any other cookie only logs an error and keeps the previous adapter.
					switch ((Integer) cookie) {
					case 1701:
						if (!fragment.searchFlag)
							fragment.threadAdapter = new ConversationListAdapter(
									this.fragment.activity, cursor, true,
									fragment.threadAdapter, fragment);
						else {
							ContactFilterCursor fCursor = new ContactFilterCursor(
									cursor, fragment.filter, fragment.activity);
							fragment.threadAdapter = new ConversationListAdapter(
									this.fragment.activity, fCursor, true,
									fragment.threadAdapter, fragment);
						}

						break;
					case 1702:
						fragment.threadAdapter = new ConversationListAdapter(
								this.fragment.activity, cursor, false,
								fragment.threadAdapter, fragment);
						break;
					default:
						AppLogger.logError(fragment.TAG,
								"Bad query token: " + token);
					}
					fragment.threadAdapter
							.setBatchMode(fragment.batchFlag);
					fragment.threadAdapter
							.setIsAndroid40Style(SenderConfig.isAndroid40Style());
					fragment.getListView().setAdapter(
							fragment.threadAdapter);
					fragment.getListView().setRecyclerListener(
							fragment.threadAdapter);
				} else {
					AppLogger
							.logError(fragment.TAG,
									"Cannot init the cursor for the thread list.");
					fragment.activity.finish();
				}
			}

		}
	}

	protected void onDeleteComplete(int token, Object cookie, int result) {

		// In batch mode, a Uri cookie ending in a number, such as .../threads/42, unregisters
		// thread 42 before the action mode is updated.
		if ((fragment.batchFlag) && ((cookie instanceof Uri))) {
			String lastSegment = ((Uri) cookie).getLastPathSegment();
			if (SenderUtils.isNumeric(lastSegment)) {
				int threadId = Integer.parseInt(lastSegment);
				ConversationRegistry.unregister(threadId);
			}
			fragment.updateActionMode();
		}

		switch (token) {
		case 9701:
			Uri threadId = null;
			if ((cookie instanceof Uri)) {
				threadId = (Uri) cookie;
			}
			if (threadId != null) {
				try {
					// A missing or non-numeric last segment throws and is ignored, and only
					// positive ids are marked read, so the whole-table Uri is skipped.
					int threadid_id = Integer.valueOf(
							threadId.getLastPathSegment().toString())
							.intValue();
					if (threadid_id > 0) {
						SmsMmsHelper.markThreadReadIfUnread(
								this.fragment.activity, threadid_id);
					}
				} catch (Exception e) {
				}
			}
			if (SenderUtils.isContactCacheEnabled()) {
				ContactCache.getInstance().reloadContactsFromData(true);
				ComposeLauncher.clearAddressCache();
			}
			new Thread(new Runnable() {
					@Override public void run() {
						ConversationIntents.broadcastThreadsDeleted(fragment.activity.getApplicationContext());
						ConversationIntents.broadcastUnreadCount(fragment.activity.getApplicationContext());
					}
				}).start();

			this.fragment.refreshState();

			// After a delete made during a search, search and batch mode are cleared, and the full
			// thread query is rebuilt and reloaded.
			if (fragment.searchFlag) {
				fragment.searchFlag = false;
				if (this.fragment.threadAdapter != null) {
					this.fragment.threadAdapter.setBatchMode(false);
				}
				this.fragment.batchFlag = false;
				this.fragment.buildThreadQuery();
				this.fragment.loadThreads(true);
			}
		}

    }
}
