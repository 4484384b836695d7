package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

/**
 * Same wrapper as the other confirm handler: a ticked checkbox stores the skip setting first, then
 * the wrapped listener runs unconditionally with the original arguments.
 */
class ComposeMessageActivity$ConfirmNoClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmNoClickListener(ComposeMessageActivity paramComposeMessageActivity, CheckBox paramCheckBox,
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
