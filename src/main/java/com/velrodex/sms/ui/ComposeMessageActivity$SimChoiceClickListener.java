package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$SimChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SimChoiceClickListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE, which sends with mode 0. Any other button sends with
    // mode 1.
    if (-1 == paramInt)
    {
      this.activity.sendWithEmojiCheck(0);
      return;
    }
    this.activity.sendWithEmojiCheck(1);
  }
}
