/*
 * Key listener on the message editor that tracks whether Alt is held and turns a qualifying Enter
 * press into a send request.
 */
package com.velrodex.sms.ui;

import android.view.KeyEvent;
import android.view.View;

class ComposeScheduleMessage$MessageKeyListener
  implements View.OnKeyListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$MessageKeyListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // 0 is KeyEvent.ACTION_DOWN and 1 is ACTION_UP; altEnterEnabled is set by an Alt key-down and
    // cleared only by a key-up without Alt.
    if (event.getAction() == 0)
    {
      if (event.isAltPressed())
        this.activity.altEnterEnabled = true;
      // Enter key: 0x10 is the soft keyboard flag
      if ((keyCode == 66) && (((event.getFlags() & 0x10) != 0) || (this.activity.isSendKey(event, keyCode))))
      {
        if (this.activity.canSend())
          this.activity.checkAndSend();
        // Returns true even when canSend refuses, so a send-style Enter is consumed and never
        // inserts a newline.
        return true;
      }
    }
    else if ((event.getAction() == 1) && (!event.isAltPressed()))
    {
      this.activity.altEnterEnabled = false;
    }
    // Other keys, and Enter without the flag or isSendKey, return false and reach the editor
    // normally.
    return false;
  }
}
