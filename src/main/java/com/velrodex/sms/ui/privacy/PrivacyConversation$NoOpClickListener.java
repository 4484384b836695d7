package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Clicking leaves the conversation untouched; closing is left to the dialog.
 */
class PrivacyConversation$NoOpClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$NoOpClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
