/*
 * View click handler that asks the conversation to remove its MMS file view; it does not use the
 * clicked view.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$RemoveMmsFileClickListener implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$RemoveMmsFileClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(View view)
  {
    this.conversation.removeMmsFileView();
  }
}
