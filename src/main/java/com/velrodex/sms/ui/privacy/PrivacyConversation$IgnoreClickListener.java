/*
 * Click handler with an empty body, for dialog buttons that need a listener but no action of their
 * own; it never reads the stored conversation.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$IgnoreClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$IgnoreClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
