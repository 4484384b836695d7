package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Click handler with no effect; the button changes no state here.
 */
class ComposeMessageActivity$71 implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$71(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
  }
}
