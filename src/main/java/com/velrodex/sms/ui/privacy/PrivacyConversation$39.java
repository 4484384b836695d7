package com.velrodex.sms.ui.privacy;

/**
 * Loads messages in the mode current when run, not when created.
 */
class PrivacyConversation$39 implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$39(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void run()
  {
    this.conversation.loadMessages(this.conversation.currentMode);
  }
}
