package com.velrodex.sms.ui.privacy;

class PrivacyConversation$11
  implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$11(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * Refreshes the send button and then the counter, the same as handler message 10001.
   */
  public void run()
  {
    this.conversation.updateSendButton();
    this.conversation.updateCounter();
  }
}
