package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Closes the compose screen whichever button index is passed.
 */
class ComposeMessageActivity$68 implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$68(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.finish();
  }
}
