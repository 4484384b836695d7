/*
 * Refreshes the send button and then the counter, the same pair of calls UiHandler makes for code
 * 10001, so the refresh can be posted as a Runnable.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$UpdateSendButtonRunnable
  implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$UpdateSendButtonRunnable(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void run()
  {
    this.conversation.updateSendButton();
    this.conversation.updateCounter();
  }
}
