package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$24
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$24(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Every button only closes the dialog.
    paramDialogInterface.dismiss();
  }
}
