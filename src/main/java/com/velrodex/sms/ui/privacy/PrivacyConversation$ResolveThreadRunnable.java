/*
 * Finds the thread for a message, stores it on the conversation, and marks it updated through
 * PrivacyDataNotifier. It then passes the thread id and text to onThreadResolved.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$ResolveThreadRunnable implements Runnable
{
  final PrivacyConversation conversation;
  final long threadId;
  final String[] recipients;
  final String text;

  PrivacyConversation$ResolveThreadRunnable(PrivacyConversation conversation, long threadId, String[] recipients, String text)
  {
    this.conversation = conversation;
    this.threadId = threadId;
    this.recipients = recipients;
    this.text = text;
  }

  @Override
  public void run()
  {
    // Any threadId of 0 or below counts as missing; for example, 0 leads to getOrCreateThreadId
    // with the recipients.
    long resolvedThreadId;
    // reuse the known thread, otherwise look one up for the recipients
    if (this.threadId > 0L)
      resolvedThreadId = this.threadId;
    else
      resolvedThreadId = this.conversation.getOrCreateThreadId(this.recipients);
    // The id is stored first, so the conversation already holds it when the notifier and
    // onThreadResolved run.
    this.conversation.setThreadId(resolvedThreadId);
    PrivacyDataNotifier.getInstance().updateThread(resolvedThreadId, true);
    PrivacyConversation.onThreadResolved(this.conversation, resolvedThreadId, this.text);
  }
}
