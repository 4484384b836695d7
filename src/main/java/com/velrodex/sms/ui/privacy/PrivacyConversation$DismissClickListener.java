package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$DismissClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$DismissClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Every button only closes the dialog.
    paramDialogInterface.dismiss();
  }
}
