/*
 * Dialog click handler that sets flag 16 and, when the checkbox is ticked, records true through
 * setEmojiSendType before sending with the stored selection; SendAsSmsClickListener does the same
 * with false.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ComposeScheduleMessage$SendAsMmsClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final CheckBox checkBox;
  final int selected;

  ComposeScheduleMessage$SendAsMmsClickListener(ComposeScheduleMessage host, CheckBox checkBox, int selected) {
    this.host = host;
    this.checkBox = checkBox;
    this.selected = selected;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.host.changeAttachmentFlag(16, true);
    if (this.checkBox.isChecked())
      ComposeScheduleMessage.setEmojiSendType(true, this.host);
    this.host.sendMessage(this.selected);
  }
}
