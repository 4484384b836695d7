package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$CallChooserClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$CallChooserClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  /**
   * Every button opens the call chooser. The button index is ignored.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.conversation.showCallChooser();
  }
}
