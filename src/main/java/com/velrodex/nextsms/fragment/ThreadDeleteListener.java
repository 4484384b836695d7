/*
 * Dialog click handler for the conversation list that deletes one thread, one thread plus a
 * MsgCountTable row, or a batch of threads and rows, and then refreshes the fragment. Each
 * constructor fixes the mode, threadId and threadUri; a threadId of -2 marks a batch built from
 * the two id lists. For mode 1, onClick deletes at once. Otherwise it passes a callback to
 * ComposeLauncher.confirmReadReports, whose worker thread queues the deletes and posts
 * fragment.refreshState back through a Handler. setDeleteLocked and setTrimOldMessages must be
 * called before the click.
 */
package com.velrodex.nextsms.fragment;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;

import com.velrodex.common.PlainText;
import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.transaction.SmsBackupService;
import com.velrodex.sms.ui.ComposeLauncher;

import java.util.ArrayList;

class ThreadDeleteListener implements DialogInterface.OnClickListener {
	ArrayList<Integer> threadIds;
	ArrayList<Integer> messageIds;
	final ThreadListFragment fragment;
	boolean deleteLocked;
	boolean trimOldMessages;
	/**
	 * In onClick, 1 deletes the MsgCountTable row whose _id equals threadId, and 2 also removes a
	 * MsgCountTable row by messageId before the same thread delete that mode 0 performs.
	 */
	private int mode;
	final long threadId;
	Uri threadUri;
	private long messageId;

	public ThreadDeleteListener(ThreadListFragment fragment, int mode, long threadId) {
		this.fragment = fragment;
		threadIds = null;
		messageIds = null;
		deleteLocked = true;
		trimOldMessages = false;
		this.mode = 0;

		this.threadId = threadId;
		this.mode = mode;
		if (this.mode == 1) {
			threadUri = ContentUris.withAppendedId(MsgCountTable.CONTENT_URI, this.threadId);
		} else if (this.mode == 0) {
			threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI,
					this.threadId);
		}
	}

	public ThreadDeleteListener(ThreadListFragment fragment, long threadId) {
		this.fragment = fragment;
		threadIds = null;
		messageIds = null;
		deleteLocked = true;
		trimOldMessages = false;
		mode = 0;

		this.threadId = threadId;
		if (this.threadId != -1L) {
			threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI,
					this.threadId);
		} else {
			// A threadId of -1 targets the whole threads table and falls into the threadId >= -1
			// branch in onClick.
			threadUri = Telephony.Threads.CONTENT_URI;
		}
	}

	public ThreadDeleteListener(ThreadListFragment fragment, long threadId,
			long messageId) {
		this.fragment = fragment;
		threadIds = null;
		messageIds = null;
		deleteLocked = true;
		trimOldMessages = false;
		mode = 0;

		mode = 2;
		this.threadId = threadId;
		this.messageId = messageId;
		if (this.threadId != -1L) {
			threadUri = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI,
					this.threadId);
		} else {
			threadUri = Telephony.Threads.CONTENT_URI;
		}
	}

	public ThreadDeleteListener(ThreadListFragment fragment, ArrayList threadIds,
			ArrayList messageIds) {
		this.fragment = fragment;
		this.threadIds = null;
		this.messageIds = null;
		deleteLocked = true;
		trimOldMessages = false;
		mode = 0;

		// The value -2 routes onClick into the batch branch; the raw ArrayList parameters are
		// assigned unchecked, so their elements must be Integers or get() fails with a
		// ClassCastException.
		threadId = -2L;
		threadUri = Telephony.Threads.CONTENT_URI;
		this.threadIds = threadIds;
		this.messageIds = messageIds;
	}

	public void setTrimOldMessages(boolean trimOldMessages) {
		this.trimOldMessages = trimOldMessages;
	}

	public void setDeleteLocked(boolean deleteLocked) {
		this.deleteLocked = deleteLocked;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		if (mode == 1) {
			fragment.queryHandler.startDelete(9701, "test", MsgCountTable.CONTENT_URI,
					"_id = " + threadId, null);
		} else {
			if (mode == 2) {
				fragment.queryHandler.startDelete(9701, "test", MsgCountTable.CONTENT_URI,
						"_id = " + messageId, null);
			}
			ComposeLauncher.confirmReadReports(fragment.activity, threadId, 129,
					new Runnable() {
						public void run() {
							// The Handler is created on the thread running this callback, so
							// refreshState is posted back to that thread after the deletes are
							// queued.
							final Handler handler = new Handler();
							final Runnable runnable = new Runnable() {
								public void run() {
									fragment.refreshState();
								}
							};
							new Thread() {
								public void run() {
									int length;
									if ((threadId == -2L)
											&& ((threadIds != null) || (messageIds != null))) {
										// When locked messages are supported and trimming is
										// requested, the thread ids are copied into a long array
										// for SmsBackupService, whose final flag mirrors
										// deleteLocked; messageIds are not used on this path.
										if (SenderUtils.supportsLockedMessages() && trimOldMessages) {
											length = threadIds.size();
											long[] threadList = new long[length];
											for (int i = 0; i < length; i++) {
												threadList[i] = threadIds
														.get(i);
											}
											if (deleteLocked) {
												SmsBackupService
														.startDeleteService(
																fragment.activity,
																8, threadList, null, true);
											} else {
												SmsBackupService
														.startDeleteService(
																fragment.activity,
																8, threadList, null, false);
											}
										} else {
											for (int i = 0; i < threadIds
													.size(); i++) {
												// threadUri is overwritten for each thread and is
												// also passed as the cookie, so onDeleteComplete can
												// read the thread id from the last path segment.
												threadUri = ContentUris
														.withAppendedId(
																Telephony.Threads.CONTENT_URI,
																threadIds
																		.get(i));
												// Without locked-message support, every message is
												// deleted; otherwise the locked=0 selection spares
												// locked messages unless deleteLocked is set.
												if (!SenderUtils.supportsLockedMessages()
														|| deleteLocked) {
													fragment.queryHandler
															.startDelete(
																	9701,
																	threadUri,
																	threadUri,
																	null, null);
												} else {
													fragment.queryHandler
															.startDelete(
																	9701,
																	threadUri,
																	threadUri,
																	PlainText.asIs("locked=0"),
																	null);
												}
											}
											// Each message id becomes a separate async delete of
											// its own MsgCountTable row.
											for (int i = 0; i < messageIds.size(); i++) {
												fragment.queryHandler
														.startDelete(
																9701,
																"test",
																MsgCountTable.CONTENT_URI,
																"_id = "
																		+ messageIds
																				.get(i),
																null);
											}
										}
									} else if (threadId >= -1L) {
										if (trimOldMessages) {
											// removes the thread's newest five SMS per pass while full batches are deleted
											int ret = 5;
											// With 12 SMS the passes return 5, 5 and 2, so the
											// loop ends after the third pass; if the last batch
											// holds exactly 5, one extra pass runs and deletes 0.
											while (ret >= 5) {
												ret = fragment.activity.getContentResolver().delete(Telephony.Sms.CONTENT_URI,
														PlainText.asIs("thread_id=") + String.valueOf(threadId) + PlainText.asIs(" and _id in (select _id from sms where thread_id=") + String.valueOf(threadId) + PlainText.asIs(" order by _id desc limit 5)"), null);
											}
										}
										// The thread itself is then deleted with threadUri as the
										// cookie, and the thread is removed from BlockedNumbers.
										fragment.queryHandler.startDelete(9701,
												threadUri, threadUri, null, null);
										BlockedNumbers.getInstance(
												fragment.activity
														.getApplicationContext())
												.removeThread(threadId);
									}
									handler.post(runnable);
								}
							}.start();
						}
					});
		}
	}
}
