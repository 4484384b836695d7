/*
 * Deletes the rows of one privacy thread whose status column is 0 and whose type column is 3. It
 * is wrapped as a Runnable, with the thread fixed by the caller at construction.
 */
package com.velrodex.sms.ui.privacy;

import android.content.ContentUris;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyProvider;

class PrivacyConversation$DeleteDraftRunnable
  implements Runnable
{
  final PrivacyConversation conversation;
  final long threadId;

  PrivacyConversation$DeleteDraftRunnable(PrivacyConversation conversation, long threadId)
  {
    this.conversation = conversation;
    this.threadId = threadId;
  }

  public void run()
  {
    // The selection is built as STATUS=0 and TYPE=3 with no arguments. The thread id appended to
    // THREAD_URI limits the delete to that thread.
    SqliteWrapper.delete(this.conversation, this.conversation.mContentResolver, ContentUris.withAppendedId(PrivacyProvider.THREAD_URI, this.threadId), PrivacyColumns.STATUS + "=0" + " and " + PrivacyColumns.TYPE + "=3", null);
  }
}
