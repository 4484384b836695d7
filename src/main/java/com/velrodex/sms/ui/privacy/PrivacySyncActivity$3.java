package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacySyncActivity$3
    implements DialogInterface.OnClickListener
{
  final PrivacySyncActivity activity;

  PrivacySyncActivity$3(PrivacySyncActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton)
  {
    // Yes in the exit dialog cancels the sync, while the activity itself stays open.
    this.activity.stopSync();
  }
}
