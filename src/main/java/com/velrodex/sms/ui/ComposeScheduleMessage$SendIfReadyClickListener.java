/*
 * Dialog button listener that sends through checkAndSend only when canSend allows it; otherwise
 * the click has no effect, whichever button it was.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$SendIfReadyClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$SendIfReadyClickListener(ComposeScheduleMessage activity)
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
