package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Multi-choice listener that ignores each toggle.
 */
class ComposeScheduleMessage$IgnoreMultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$IgnoreMultiChoiceClickListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean) {
  }
}
