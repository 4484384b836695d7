/*
 * Dialog click handler that passes a callback to ComposeLauncher.confirmReadReports; the callback
 * issues asynchronous deletes through the shared AsyncQueryHandler and updates DraftThreadCache.
 * The target depends on threadId and messageId. A threadId of -1 clears every thread, a positive
 * messageId deletes one thread plus a matching MsgCountTable row, and any other case deletes just
 * the thread. The withContext and deleteLocked flags must be set before the click, because the
 * callback reads them only when it runs.
 */
package com.velrodex.nextsms.fragment;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.DialogInterface;

import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.DraftThreadCache;

public class ThreadDeleteConfirmListener implements DialogInterface.OnClickListener {

	final long threadId;
	final long messageId;
	boolean deleteLocked;
	boolean withContext=false;
	final AsyncQueryHandler queryHandler;
	final Context context;

	public ThreadDeleteConfirmListener(final long threadId,final long messageId, final  AsyncQueryHandler queryHandler,final Context context) {
		this.threadId = threadId;
		this.messageId = messageId;
		this.queryHandler = queryHandler;
		this.context=context;
	}

	public ThreadDeleteConfirmListener(final long threadId, final  AsyncQueryHandler queryHandler,final Context context) {
		this.threadId = threadId;
		// A messageId of 0 keeps onClick out of the single-row MsgCountTable delete, since that
		// branch requires messageId > 0.
		this.messageId = 0;
		this.queryHandler = queryHandler;
		this.context=context;
	}

	public void setDeleteLocked(boolean deleteLocked) {
		this.deleteLocked = deleteLocked;
	}
	public void setWithContext(boolean withContext){
		this.withContext=withContext;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		ComposeLauncher.confirmReadReports(context, threadId,
				129, new Runnable() {
					public void run() {
						if (threadId == -1) { // 删除所有对话
							if (withContext){
								SenderUtils
										.startDeleteAllThreadsWithContext(
												queryHandler, 9701,
												deleteLocked,context);
						
							}else{
								SenderUtils
								.startDeleteAllThreads(
										queryHandler, 9701,
										deleteLocked);
								
							}
							// A null selection clears the whole MsgCountTable, whichever
							// withContext branch ran above.
							queryHandler.startDelete(9701, "test", MsgCountTable.CONTENT_URI,
									null, null);
							DraftThreadCache.getInstance().refresh();
						} else {
							if (messageId > 0) {
								SenderUtils.startDeleteThread(
										queryHandler, 9701, deleteLocked,
										threadId);
								// Marks the thread as having no draft in the cache, as the
								// whole-thread branch below also does.
								DraftThreadCache.getInstance().updateDraft(
										threadId, false);
								queryHandler.startDelete(9701, "test",
										MsgCountTable.CONTENT_URI, "_id = " + messageId, null);
							} else {
								if (withContext){
									SenderUtils.startDeleteThreadWithContext(
											queryHandler, 9701, deleteLocked,
											threadId,context);
								}else{

									SenderUtils.startDeleteThread(
											queryHandler, 9701, deleteLocked,
											threadId);
								}

								DraftThreadCache.getInstance().updateDraft(
										threadId, false);
							}
						}
					}
				});

	}
}
