/*
 * Dialog button listener that runs checkAndSend for any button, without the canSend check that
 * SendIfReadyClickListener makes first.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$SendDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$SendDialogClickListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.checkAndSend();
  }
}
