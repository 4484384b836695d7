/*
 * Dialog click listener with an empty onClick, so pressing its button triggers no action from the
 * activity.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$MaxNumberOkClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$MaxNumberOkClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
