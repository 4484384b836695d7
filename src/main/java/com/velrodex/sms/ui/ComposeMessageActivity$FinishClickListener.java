/*
 * Dialog click handler that closes the composing activity by calling finish, whatever the value of
 * which.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$FinishClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$FinishClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
