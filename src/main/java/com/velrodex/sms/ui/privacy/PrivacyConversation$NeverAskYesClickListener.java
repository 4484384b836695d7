/*
 * Wraps another click listener. If the checkbox is ticked when the button is pressed, it saves
 * never-ask-again as true, then forwards the same dialog and which to the wrapped listener.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

class PrivacyConversation$NeverAskYesClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  PrivacyConversation$NeverAskYesClickListener(PrivacyConversation conversation, CheckBox checkBox, DialogInterface.OnClickListener listener)
  {
    this.conversation = conversation;
    this.checkBox = checkBox;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // An unticked box leaves the saved setting as it was, because nothing here sets it back to
    // false.
    if (this.checkBox.isChecked())
      SenderConfig.setNeverAskAgain(this.conversation.getApplicationContext(), true);
    this.listener.onClick(dialog, which);
  }
}
