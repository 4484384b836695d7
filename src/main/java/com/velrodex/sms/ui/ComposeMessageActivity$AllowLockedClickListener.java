package com.velrodex.sms.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * Copies the checkbox state into the delete listener on each tap, so locked messages are allowed
 * only while it is ticked.
 */
class ComposeMessageActivity$AllowLockedClickListener implements View.OnClickListener {
  final ComposeMessageActivity activity;
  final DeleteConfirmListener listener;
  final CheckBox checkBox;

  ComposeMessageActivity$AllowLockedClickListener(ComposeMessageActivity paramComposeMessageActivity,
      DeleteConfirmListener paramDeleteConfirmListener, CheckBox paramCheckBox) {
    this.activity = paramComposeMessageActivity;
    this.listener = paramDeleteConfirmListener;
    this.checkBox = paramCheckBox;
  }

  @Override
  public void onClick(View paramView) {
    this.listener.setAllowLocked(this.checkBox.isChecked());
  }
}
