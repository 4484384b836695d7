package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

/**
 * Turns a cancel into a click with button 0, which is not BUTTON_POSITIVE (-1).
 */
class PrivacyConversation$CancelAsClickListener
  implements DialogInterface.OnCancelListener
{
  final PrivacyConversation conversation;
  final DialogInterface.OnClickListener listener;

  PrivacyConversation$CancelAsClickListener(PrivacyConversation paramPrivacyConversation, DialogInterface.OnClickListener paramOnClickListener)
  {
    this.conversation = paramPrivacyConversation;
    this.listener = paramOnClickListener;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.listener.onClick(paramDialogInterface, 0);
  }
}
