package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$CompatCancelClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;
  final AppDialog dialog;

  ComposeMessageActivity$CompatCancelClickListener(ComposeMessageActivity paramComposeMessageActivity, AppDialog paramAppDialog)
  {
    this.activity = paramComposeMessageActivity;
    this.dialog = paramAppDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only dismisses the dialog; nothing in it is read.
    this.dialog.dismiss();
  }
}
