package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class ComposeMessageActivity$EditorSendActionListener
  implements TextView.OnEditorActionListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorSendActionListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean consumed = false;
    // 4 is IME_ACTION_SEND: the keyboard's send key acts like tapping the send button and is
    // consumed.
    if (actionId == 4)
    {
      this.activity.onClick(this.activity.sendButton);
      consumed = true;
    }
    return consumed;
  }
}
