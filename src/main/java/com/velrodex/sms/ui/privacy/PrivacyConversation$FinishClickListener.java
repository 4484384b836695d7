package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Closes the conversation screen whatever button was pressed.
 */
class PrivacyConversation$FinishClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$FinishClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.conversation.finish();
  }
}
