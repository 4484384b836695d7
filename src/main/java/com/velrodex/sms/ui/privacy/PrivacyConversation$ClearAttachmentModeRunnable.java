/*
 * Runnable that turns attachment mode off on the conversation only when hasAttachments reports
 * none; if attachments are present it does nothing.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$ClearAttachmentModeRunnable implements Runnable
{
  final PrivacyConversation conversation;

  PrivacyConversation$ClearAttachmentModeRunnable(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void run()
  {
    if (!this.conversation.hasAttachments())
      this.conversation.setAttachmentMode(false);
  }
}
