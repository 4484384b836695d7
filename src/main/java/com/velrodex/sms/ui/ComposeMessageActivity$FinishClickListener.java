package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Closes the compose screen whichever button index is passed.
 */
class ComposeMessageActivity$FinishClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$FinishClickListener(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.finish();
  }
}
