/*
 * Turns a dialog cancel into a click: the wrapped click listener runs with which set to 0. That
 * value is none of the DialogInterface button constants, because those are negative.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$CancelAsClickListener
  implements DialogInterface.OnCancelListener
{
  final PrivacyConversation conversation;
  final DialogInterface.OnClickListener listener;

  PrivacyConversation$CancelAsClickListener(PrivacyConversation conversation, DialogInterface.OnClickListener listener)
  {
    this.conversation = conversation;
    this.listener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.listener.onClick(dialog, 0);
  }
}
