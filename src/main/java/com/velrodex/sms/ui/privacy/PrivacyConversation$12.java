package com.velrodex.sms.ui.privacy;

class PrivacyConversation$12
  implements com.google.a.h
{
  final PrivacyConversation conversation;

  PrivacyConversation$12(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * Queues the pending text for speech when initialisation reports back. The status code is
   * ignored.
   */
  public void onInit(int paramInt)
  {
    this.conversation.speakQueuedText(this.conversation.pendingText);
  }
}
