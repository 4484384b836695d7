package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Button listener that ignores the press.
 */
class ComposeScheduleMessage$IgnoreDialogClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$IgnoreDialogClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
  }
}
