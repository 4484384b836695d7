package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Processes the address captured when the dialog was built, whatever button index arrives.
 */
class ComposeMessageActivity$OpenContactClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final String address;

  ComposeMessageActivity$OpenContactClickListener(ComposeMessageActivity paramComposeMessageActivity, String paramString) {
    this.activity = paramComposeMessageActivity;
    this.address = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    this.activity.processAddress(this.address);
  }
}
