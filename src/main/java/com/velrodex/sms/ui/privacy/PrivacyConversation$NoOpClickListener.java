/*
 * Click handler whose onClick does nothing, for dialogs that need a listener but no action; it
 * never reads the stored conversation.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$NoOpClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$NoOpClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
