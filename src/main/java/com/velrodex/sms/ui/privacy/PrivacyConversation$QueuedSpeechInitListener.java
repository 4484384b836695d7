/*
 * Speaks the conversation's pendingText through speakQueuedText once onInit fires; the status
 * value is not checked.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$QueuedSpeechInitListener
  implements com.google.a.h
{
  final PrivacyConversation conversation;

  PrivacyConversation$QueuedSpeechInitListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onInit(int status)
  {
    this.conversation.speakQueuedText(this.conversation.pendingText);
  }
}
