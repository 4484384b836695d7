package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Button listener that ignores the press.
 */
class ComposeScheduleMessage$24 implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$24(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
  }
}
