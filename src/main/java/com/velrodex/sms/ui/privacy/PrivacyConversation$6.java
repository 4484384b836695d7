package com.velrodex.sms.ui.privacy;

/**
 * Leaves the conversation for the list when run.
 */
class PrivacyConversation$6 implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$6(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void run()
  {
    this.conversation.exitToList();
  }
}
