package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Treats cancelling the dialog as a click with button index 0, so the wrapped listener also runs
 * on cancel.
 */
class ComposeMessageActivity$ConfirmCancelListener implements DialogInterface.OnCancelListener {
  final ComposeMessageActivity activity;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmCancelListener(ComposeMessageActivity paramComposeMessageActivity,
      DialogInterface.OnClickListener paramOnClickListener) {
    this.activity = paramComposeMessageActivity;
    this.listener = paramOnClickListener;
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface) {
    this.listener.onClick(paramDialogInterface, 0);
  }
}
