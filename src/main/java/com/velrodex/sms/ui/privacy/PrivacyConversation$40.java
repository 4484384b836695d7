package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Closes the conversation screen whatever button was pressed.
 */
class PrivacyConversation$40 implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$40(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.conversation.finish();
  }
}
