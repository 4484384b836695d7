/*
 * Saves a draft body. It uses the given threadId when that is positive and otherwise looks one up
 * from the addresses. It then stores the id on the activity, marks the thread as having a draft in
 * DraftThreadCache, and writes the body.
 */
package com.velrodex.sms.ui;

import com.velrodex.sms.util.DraftThreadCache;

class ComposeMessageActivity$SaveDraftRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final long threadId;
  final String[] addresses;
  final String body;

  ComposeMessageActivity$SaveDraftRunnable(ComposeMessageActivity activity, long threadId, String[] addresses, String body)
  {
    this.activity = activity;
    this.threadId = threadId;
    this.addresses = addresses;
    this.body = body;
  }

  @Override
  public void run()
  {
    long threadId;
    // A threadId of 0 or below counts as unknown and is resolved from the addresses.
    if (this.threadId > 0L)
      threadId = this.threadId;
    else
      threadId = this.activity.getThreadIdFor(this.addresses);
    // setThreadId runs before the save, so the activity also holds an id that was looked up here.
    this.activity.setThreadId(threadId);
    DraftThreadCache.getInstance().updateDraft(threadId, true);
    this.activity.saveBody(threadId, this.body);
  }
}
