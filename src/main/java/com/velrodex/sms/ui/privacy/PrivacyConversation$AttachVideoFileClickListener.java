package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Adds the captured file path as an attachment; the button index is ignored.
 */
class PrivacyConversation$AttachVideoFileClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final String filePath;

  PrivacyConversation$AttachVideoFileClickListener(PrivacyConversation paramPrivacyConversation, String paramString)
  {
    this.conversation = paramPrivacyConversation;
    this.filePath = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.conversation.processAttachmentFile(this.filePath);
  }
}
