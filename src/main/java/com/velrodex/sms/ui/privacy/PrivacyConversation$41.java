package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Clicking leaves the conversation untouched; closing is left to the dialog.
 */
class PrivacyConversation$41 implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$41(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
