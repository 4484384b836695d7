/*
 * Wraps another dialog click listener. A ticked check box marks confirmation as skipped in
 * SenderConfig, then the click always goes on unchanged; its body matches the No listener.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.velrodex.sender.SenderConfig;

class ComposeMessageActivity$ConfirmYesClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmYesClickListener(ComposeMessageActivity activity, CheckBox checkBox,
      DialogInterface.OnClickListener listener) {
    this.activity = activity;
    this.checkBox = checkBox;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // An unticked box writes nothing, so it does not undo an earlier skip.
    if (this.checkBox.isChecked())
      SenderConfig.setConfirmSkipped(this.activity.getApplicationContext(), true);
    this.listener.onClick(dialog, which);
  }
}
