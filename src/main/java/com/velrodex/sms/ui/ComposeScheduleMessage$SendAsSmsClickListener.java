/*
 * Dialog click handler that clears flag 16 and, when the checkbox is ticked, records false through
 * setEmojiSendType before sending with the stored selection; SendAsMmsClickListener does the same
 * with true.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ComposeScheduleMessage$SendAsSmsClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final CheckBox checkBox;
  final int selected;

  ComposeScheduleMessage$SendAsSmsClickListener(ComposeScheduleMessage host, CheckBox checkBox, int selected) {
    this.host = host;
    this.checkBox = checkBox;
    this.selected = selected;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.host.changeAttachmentFlag(16, false);
    if (this.checkBox.isChecked())
      ComposeScheduleMessage.setEmojiSendType(false, this.host);
    this.host.sendMessage(this.selected);
  }
}
