/*
 * Click listener that closes the AppDialog it was given; attach it to a dialog button or any other
 * view that should dismiss that dialog.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.nextsms.dialog.AppDialog;

class ComposeScheduleMessage$DismissDialogClickListener implements View.OnClickListener {
  final ComposeScheduleMessage host;
  final AppDialog dialog;

  ComposeScheduleMessage$DismissDialogClickListener(ComposeScheduleMessage host, AppDialog dialog) {
    this.host = host;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    this.dialog.dismiss();
  }
}
