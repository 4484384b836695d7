/*
 * Opens the conversation's call chooser when any dialog button is pressed; which button it was is
 * not checked.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$CallChooserClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$CallChooserClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.conversation.showCallChooser();
  }
}
