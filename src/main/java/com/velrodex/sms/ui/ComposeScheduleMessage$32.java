package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Multi-choice listener that ignores each toggle.
 */
class ComposeScheduleMessage$32 implements DialogInterface.OnMultiChoiceClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$32(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean) {
  }
}
