/*
 * Dialog button listener that finishes the owning activity whichever button was pressed, since the
 * which argument is never read.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$FinishDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$FinishDialogClickListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
