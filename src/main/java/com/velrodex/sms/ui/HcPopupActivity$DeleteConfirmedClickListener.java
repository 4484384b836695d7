/*
 * Deletes the current message from a dialog button; it ignores which button fired, so every button
 * given this listener deletes.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class HcPopupActivity$DeleteConfirmedClickListener
  implements DialogInterface.OnClickListener {
  final HcPopupActivity activity;

  HcPopupActivity$DeleteConfirmedClickListener(HcPopupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.deleteCurrentMessage();
  }
}
