/*
 * Treats cancelling the dialog as a click: it forwards to the wrapped click listener with which
 * set to 0, so cancelling and that click share one handling path.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$ConfirmCancelListener implements DialogInterface.OnCancelListener {
  final ComposeMessageActivity activity;
  final DialogInterface.OnClickListener listener;

  ComposeMessageActivity$ConfirmCancelListener(ComposeMessageActivity activity,
      DialogInterface.OnClickListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.listener.onClick(dialog, 0);
  }
}
