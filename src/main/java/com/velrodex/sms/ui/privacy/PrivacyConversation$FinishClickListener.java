/*
 * Dialog button handler that finishes the conversation activity, whichever button is pressed.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$FinishClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$FinishClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.conversation.finish();
  }
}
