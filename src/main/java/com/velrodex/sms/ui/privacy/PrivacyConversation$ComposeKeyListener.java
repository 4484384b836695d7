package com.velrodex.sms.ui.privacy;

import android.view.KeyEvent;
import android.view.View;

class PrivacyConversation$ComposeKeyListener
  implements View.OnKeyListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ComposeKeyListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // altKeyDown is set on a press with Alt held and is cleared
    // only by an up event with Alt released.
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      if (event.isAltPressed())
        this.conversation.altKeyDown = true;
      // Enter sends when it comes from an editor action or the send-key check accepts it
      if ((keyCode == KeyEvent.KEYCODE_ENTER) && (((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) || (PrivacyConversation.isAltKeyDown(this.conversation, event, keyCode))))
      {
        if (this.conversation.canSendMessage())
          this.conversation.onSendPressed();
        // Enter is consumed even when canSendMessage refuses, so the view never receives that
        // Enter.
        return true;
      }
    }
    else if ((event.getAction() == KeyEvent.ACTION_UP) && (!event.isAltPressed()))
    {
      this.conversation.altKeyDown = false;
    }
    return false;
  }
}
