/*
 * Saves the popup's SMS draft: it resolves a thread id, flags that thread as holding a draft in
 * the shared cache, then stores the body.
 */
package com.velrodex.sms.ui;

import android.provider.Telephony;

import com.velrodex.sms.util.DraftThreadCache;

class HcPopupActivity$SaveDraftRunnable
  implements Runnable {
  final HcPopupActivity activity;
  final long threadId;
  final String address;
  final String body;

  HcPopupActivity$SaveDraftRunnable(HcPopupActivity activity, long threadId, String address, String body) {
    this.activity = activity;
    this.threadId = threadId;
    this.address = address;
    this.body = body;
  }

  @Override
  public void run() {
    long resolvedThreadId;
    // A non-positive id means no thread is known yet, so one is looked up or created for the
    // address.
    if (threadId > 0L) 
       resolvedThreadId = threadId;
    else
       resolvedThreadId = Telephony.Threads.getOrCreateThreadId(activity, address);
    DraftThreadCache.getInstance().updateDraft(resolvedThreadId, true);
    activity.saveSmsDraft(resolvedThreadId, body);
  }
}
