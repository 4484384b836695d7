/*
 * Handles the send-as-SMS choice, then sends with the which value given at construction. The
 * button index passed to onClick is not consulted.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

class ComposeMessageActivity$SendAsSmsClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final CheckBox checkBox;
  final int which;

  ComposeMessageActivity$SendAsSmsClickListener(ComposeMessageActivity activity, CheckBox checkBox, int which)
  {
    this.activity = activity;
    this.checkBox = checkBox;
    this.which = which;
  }

  @Override
  public void onClick(DialogInterface dialog, int button)
  {
    // Clears MMS flag 16 before sending. A checked box saves false as the default choice,
    // mirroring ComposeMessageActivity$SendAsMmsClickListener.
    this.activity.updateMmsFlag(16, false);
    if (this.checkBox.isChecked())
      ComposeMessageActivity.saveEmojiSendType(false, this.activity);
    // The send happens whether or not the checkbox is ticked.
    this.activity.sendMessage(this.which);
  }
}
