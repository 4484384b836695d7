package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.CheckBox;

class PrivacyConversation$EmojiAsTextClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final CheckBox checkBox;
  final int which;

  PrivacyConversation$EmojiAsTextClickListener(PrivacyConversation paramPrivacyConversation, CheckBox paramCheckBox, int paramInt)
  {
    this.conversation = paramPrivacyConversation;
    this.checkBox = paramCheckBox;
    this.which = paramInt;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Mode flag 16 is cleared before sending. A checked box also stores the choice as the emoji
    // send type.
    this.conversation.updateModeFlag(16, false);
    if (this.checkBox.isChecked())
      PrivacyConversation.setEmojiSendType(false, this.conversation);
    this.conversation.sendMessage(this.which);
  }
}
