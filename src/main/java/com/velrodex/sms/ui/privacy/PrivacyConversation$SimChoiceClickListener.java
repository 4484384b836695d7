/*
 * Maps a dialog click to a send. The positive button sends with argument 0, and every other which
 * value, including negative or neutral buttons and list positions, sends with 1.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

class PrivacyConversation$SimChoiceClickListener implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$SimChoiceClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (DialogInterface.BUTTON_POSITIVE == which)
    {
      this.conversation.sendWithEmojiCheck(0);
      return;
    }
    this.conversation.sendWithEmojiCheck(1);
  }
}
