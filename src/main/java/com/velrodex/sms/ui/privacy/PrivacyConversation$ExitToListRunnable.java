/*
 * Wraps the conversation's exitToList call in a Runnable, so it can be passed to any code that
 * runs Runnables.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$ExitToListRunnable implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$ExitToListRunnable(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void run()
  {
    this.conversation.exitToList();
  }
}
