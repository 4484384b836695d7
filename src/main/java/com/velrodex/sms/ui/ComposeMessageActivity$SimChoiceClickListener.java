package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$SimChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SimChoiceClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The positive button sends with mode 0. Any other button sends with mode 1.
    if (DialogInterface.BUTTON_POSITIVE == which)
    {
      this.activity.sendWithEmojiCheck(0);
      return;
    }
    this.activity.sendWithEmojiCheck(1);
  }
}
