/*
 * Handles the send-as-MMS choice by setting MMS flag 16 and saving true as the remembered choice
 * when the checkbox is ticked. It then sends with the which value captured at construction,
 * ignoring the dialog's button index.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ComposeMessageActivity$SendAsMmsClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final int which;

  ComposeMessageActivity$SendAsMmsClickListener(ComposeMessageActivity activity, CheckBox checkBox, int which)
  {
    this.activity = activity;
    this.checkBox = checkBox;
    this.which = which;
  }

  @Override
  public void onClick(DialogInterface dialog, int button)
  {
    this.activity.updateMmsFlag(16, true);
    if (this.checkBox.isChecked())
      ComposeMessageActivity.saveEmojiSendType(true, this.activity);
    this.activity.sendMessage(this.which);
  }
}
