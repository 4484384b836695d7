package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

/**
 * Saves the never-ask-again choice if checked, then passes the same click on unchanged.
 */
class PrivacyConversation$NeverAskNoClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  PrivacyConversation$NeverAskNoClickListener(PrivacyConversation paramPrivacyConversation, CheckBox paramCheckBox, DialogInterface.OnClickListener paramOnClickListener)
  {
    this.conversation = paramPrivacyConversation;
    this.checkBox = paramCheckBox;
    this.listener = paramOnClickListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.checkBox.isChecked())
      SenderConfig.setNeverAskAgain(this.conversation.getApplicationContext(), true);
    this.listener.onClick(paramDialogInterface, paramInt);
  }
}
