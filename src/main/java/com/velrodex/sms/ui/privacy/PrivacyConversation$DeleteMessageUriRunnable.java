/*
 * Runnable that deletes what the conversation's messageUri points to, through the conversation's
 * content resolver. It passes no where clause or arguments, so every row under that URI matches.
 */
package com.velrodex.sms.ui.privacy;

import com.google.android.mms.util.SqliteWrapper;

class PrivacyConversation$DeleteMessageUriRunnable
  implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$DeleteMessageUriRunnable(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void run()
  {
    SqliteWrapper.delete(this.conversation, this.conversation.mContentResolver, this.conversation.messageUri, null, null);
  }
}
