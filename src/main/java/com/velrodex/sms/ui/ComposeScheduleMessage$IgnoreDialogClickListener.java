/*
 * Dialog click handler whose onClick does nothing, for buttons that need a listener but no action
 * of their own.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$IgnoreDialogClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$IgnoreDialogClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
