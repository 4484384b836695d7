package com.velrodex.sms.ui.privacy;

class PrivacyConversation$ResolveThreadRunnable implements Runnable
{
  final PrivacyConversation conversation;
  final long threadId;
  final String[] recipients;
  final String text;

  PrivacyConversation$ResolveThreadRunnable(PrivacyConversation paramPrivacyConversation, long paramLong, String[] paramArrayOfString, String paramString)
  {
    this.conversation = paramPrivacyConversation;
    this.threadId = paramLong;
    this.recipients = paramArrayOfString;
    this.text = paramString;
  }

  @Override
  public void run()
  {
    // A thread id of 0 or less counts as unknown.
    long l;
    // reuse the known thread, otherwise look one up for the recipients
    if (this.threadId > 0L)
      l = this.threadId;
    else
      l = this.conversation.getOrCreateThreadId(this.recipients);
    // The id is stored and the thread updated before the callback, so it sees the resolved thread.
    this.conversation.setThreadId(l);
    PrivacyDataNotifier.getInstance().updateThread(l, true);
    PrivacyConversation.onThreadResolved(this.conversation, l, this.text);
  }
}
