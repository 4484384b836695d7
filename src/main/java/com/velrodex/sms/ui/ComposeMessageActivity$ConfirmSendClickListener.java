package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Confirms a send from a dialog. Whatever button was pressed, checkAndSend runs only if canSend
 * still holds at that moment.
 */
class ComposeMessageActivity$ConfirmSendClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$ConfirmSendClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.canSend())
      this.activity.checkAndSend();
  }
}
