/*
 * Wraps another dialog click listener. If the check box is ticked at the moment of the click, it
 * records in SenderConfig that confirmation is skipped, then forwards the click unchanged.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

class ComposeMessageActivity$ConfirmNoClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmNoClickListener(ComposeMessageActivity activity, CheckBox checkBox,
      DialogInterface.OnClickListener listener) {
    this.activity = activity;
    this.checkBox = checkBox;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only a ticked box writes the setting; an unticked box never sets it back to false.
    if (this.checkBox.isChecked())
      SenderConfig.setConfirmSkipped(this.activity.getApplicationContext(), true);
    this.listener.onClick(dialog, which);
  }
}
