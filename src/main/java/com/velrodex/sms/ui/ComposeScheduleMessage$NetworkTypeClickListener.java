/*
 * Dialog click handler that sends through sendWithEmojiCheck, with a choice taken from the button
 * that was pressed.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$NetworkTypeClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$NetworkTypeClickListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The positive button maps to choice 0; any other button maps to 1.
    if (DialogInterface.BUTTON_POSITIVE == which) {
      this.host.sendWithEmojiCheck(0);
      return;
    }
    this.host.sendWithEmojiCheck(1);
  }
}
