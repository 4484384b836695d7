/*
 * Closes the dialog whose button was pressed, for any button; the stored conversation is not used
 * by the click.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$DismissClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$DismissClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
