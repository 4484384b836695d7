package com.velrodex.sms.ui.privacy;

import android.view.KeyEvent;
import android.view.View;

class PrivacyConversation$ComposeKeyListener
  implements View.OnKeyListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ComposeKeyListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Action 0 is KeyEvent.ACTION_DOWN. altKeyDown is set on a press with Alt held and is cleared
    // only by an up event with Alt released.
    if (paramKeyEvent.getAction() == 0)
    {
      if (paramKeyEvent.isAltPressed())
        this.conversation.altKeyDown = true;
      // Enter sends when it comes from an editor action or the send-key check accepts it
      if ((paramInt == 66) && (((paramKeyEvent.getFlags() & 0x10) != 0) || (PrivacyConversation.isAltKeyDown(this.conversation, paramKeyEvent, paramInt))))
      {
        if (this.conversation.canSendMessage())
          this.conversation.onSendPressed();
        // Enter is consumed even when canSendMessage refuses, so the view never receives that
        // Enter.
        return true;
      }
    }
    else if ((paramKeyEvent.getAction() == 1) && (!paramKeyEvent.isAltPressed()))
    {
      this.conversation.altKeyDown = false;
    }
    return false;
  }
}
