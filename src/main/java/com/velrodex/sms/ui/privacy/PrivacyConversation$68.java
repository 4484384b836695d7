package com.velrodex.sms.ui.privacy;

/**
 * Task that leaves this conversation for the list.
 */
class PrivacyConversation$68
  implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$68(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void run()
  {
    this.conversation.exitToList();
  }
}
