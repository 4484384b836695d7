package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$50
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$50(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  /**
   * Empty listener, so pressing the button triggers no extra action here.
   */
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
