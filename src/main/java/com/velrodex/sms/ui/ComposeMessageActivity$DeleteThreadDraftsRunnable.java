/*
 * Deletes the rows of one conversation whose type column equals 3, on whichever thread runs it.
 * The conversation is addressed by appending the thread id to the SMS conversations URI.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.provider.Telephony;

import com.google.android.mms.util.SqliteWrapper;

class ComposeMessageActivity$DeleteThreadDraftsRunnable
  implements Runnable
{
  final ComposeMessageActivity activity;
  final long threadId;

  ComposeMessageActivity$DeleteThreadDraftsRunnable(ComposeMessageActivity activity, long threadId)
  {
    this.activity = activity;
    this.threadId = threadId;
  }

  @Override
  public void run()
  {
    // A thread with no matching rows deletes nothing.
    SqliteWrapper.delete(this.activity.getApplicationContext(), this.activity.mContentResolver, ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI, this.threadId), "type=" + 3, null);
  }
}
