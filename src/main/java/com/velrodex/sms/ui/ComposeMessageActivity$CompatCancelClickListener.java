/*
 * Dismisses the dialog given at construction when clicked. The activity and the message state are
 * left untouched.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeMessageActivity$CompatCancelClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;
  final AppDialog dialog;

  ComposeMessageActivity$CompatCancelClickListener(ComposeMessageActivity activity, AppDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
  }
}
