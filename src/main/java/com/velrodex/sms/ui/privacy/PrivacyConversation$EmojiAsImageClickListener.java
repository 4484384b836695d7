/*
 * Handles the confirm button of the emoji prompt for sending emoji as images. It sets mode flag 16
 * on and saves that choice as the default only when the checkbox is ticked. It then sends using
 * the which value captured at construction, not the button argument.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.widget.CheckBox;

class PrivacyConversation$EmojiAsImageClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final CheckBox checkBox;
  final int which;

  PrivacyConversation$EmojiAsImageClickListener(PrivacyConversation conversation, CheckBox checkBox, int which)
  {
    this.conversation = conversation;
    this.checkBox = checkBox;
    this.which = which;
  }

  public void onClick(DialogInterface dialog, int button)
  {
    this.conversation.updateModeFlag(16, true);
    if (this.checkBox.isChecked())
      PrivacyConversation.setEmojiSendType(true, this.conversation);
    this.conversation.sendMessage(this.which);
  }
}
