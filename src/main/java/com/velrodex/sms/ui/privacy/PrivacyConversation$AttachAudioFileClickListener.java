/*
 * When any button is pressed, this handler passes the stored audio file path to the conversation's
 * processAttachmentFile; it ignores the which value.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$AttachAudioFileClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final String filePath;

  PrivacyConversation$AttachAudioFileClickListener(PrivacyConversation conversation, String filePath)
  {
    this.conversation = conversation;
    this.filePath = filePath;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.conversation.processAttachmentFile(this.filePath);
  }
}
