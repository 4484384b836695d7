package com.velrodex.sms.ui.privacy;

import android.view.MotionEvent;
import android.view.View;

class PrivacyConversation$15
  implements View.OnTouchListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$15(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Action 0 is ACTION_DOWN. Returning false lets the view still handle the touch itself.
    if (paramMotionEvent.getAction() == 0)
      this.conversation.onInputModeChanged();
    return false;
  }
}
