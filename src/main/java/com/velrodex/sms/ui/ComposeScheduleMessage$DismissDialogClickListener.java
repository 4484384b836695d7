package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.dialog.AppDialog;

/**
 * Closes the captured dialog on click.
 */
class ComposeScheduleMessage$DismissDialogClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final AppDialog dialog;

  ComposeScheduleMessage$DismissDialogClickListener(ComposeScheduleMessage paramComposeScheduleMessage, AppDialog paramAppDialog) {
    host = paramComposeScheduleMessage;
    dialog = paramAppDialog;
  }

  @Override
  public void onClick(View paramView) {
    this.dialog.dismiss();
  }
}
