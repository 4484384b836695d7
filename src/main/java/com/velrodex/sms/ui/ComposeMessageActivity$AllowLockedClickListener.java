/*
 * Click listener for a check box: each click copies the box's current checked state into the
 * delete-confirm listener's allow-locked setting.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.CheckBox;

class ComposeMessageActivity$AllowLockedClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;
  final DeleteConfirmListener listener;
  final CheckBox checkBox;

  ComposeMessageActivity$AllowLockedClickListener(ComposeMessageActivity activity,
      DeleteConfirmListener listener, CheckBox checkBox) {
    this.activity = activity;
    this.listener = listener;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View v) {
    // isChecked is read inside onClick, after the click has already toggled the box, so the value
    // passed is the new state.
    this.listener.setAllowLocked(this.checkBox.isChecked());
  }
}
