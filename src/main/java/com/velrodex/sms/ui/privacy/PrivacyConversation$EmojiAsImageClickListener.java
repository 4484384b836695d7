package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.CheckBox;

class PrivacyConversation$EmojiAsImageClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final CheckBox checkBox;
  final int which;

  PrivacyConversation$EmojiAsImageClickListener(PrivacyConversation paramPrivacyConversation, CheckBox paramCheckBox, int paramInt)
  {
    this.conversation = paramPrivacyConversation;
    this.checkBox = paramCheckBox;
    this.which = paramInt;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Mode flag 16 is set before sending. A checked box also stores the choice as the emoji send
    // type.
    this.conversation.updateModeFlag(16, true);
    if (this.checkBox.isChecked())
      PrivacyConversation.setEmojiSendType(true, this.conversation);
    this.conversation.sendMessage(this.which);
  }
}
