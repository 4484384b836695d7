package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Clicking leaves the conversation untouched; closing is left to the dialog.
 */
class PrivacyConversation$IgnoreClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$IgnoreClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
