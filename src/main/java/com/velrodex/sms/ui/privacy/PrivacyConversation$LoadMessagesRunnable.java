/*
 * Runnable that reloads the conversation's messages in its currentMode. The mode is read when the
 * runnable runs, not when it is created.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$LoadMessagesRunnable implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$LoadMessagesRunnable(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void run()
  {
    this.conversation.loadMessages(this.conversation.currentMode);
  }
}
