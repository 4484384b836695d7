package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacySyncActivity$1$1
    implements DialogInterface.OnClickListener
{
  final PrivacySyncActivity$1 outer;

  PrivacySyncActivity$1$1(PrivacySyncActivity$1 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The user confirmed cancelling from the Stop button. This takes the same path as the exit
    // dialog.
    this.outer.activity.stopSync();
  }
}
