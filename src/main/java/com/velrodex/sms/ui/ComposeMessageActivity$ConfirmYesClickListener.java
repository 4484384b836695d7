package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

/**
 * Wraps a dialog click: a ticked checkbox marks confirmation as skipped in settings, and then the
 * wrapped listener always runs with the same dialog and button index.
 */
class ComposeMessageActivity$ConfirmYesClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmYesClickListener(ComposeMessageActivity paramComposeMessageActivity, CheckBox paramCheckBox,
      DialogInterface.OnClickListener paramOnClickListener) {
    this.activity = paramComposeMessageActivity;
    this.checkBox = paramCheckBox;
    this.listener = paramOnClickListener;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    if (this.checkBox.isChecked())
      SenderConfig.setConfirmSkipped(this.activity.getApplicationContext(), true);
    this.listener.onClick(paramDialogInterface, paramInt);
  }
}
