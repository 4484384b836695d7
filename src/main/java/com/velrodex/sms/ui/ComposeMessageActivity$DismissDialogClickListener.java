package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$DismissDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$DismissDialogClickListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only closes the dialog, whichever button was pressed.
    paramDialogInterface.dismiss();
  }
}
