package com.velrodex.sms.ui.privacy;

import android.view.MotionEvent;
import android.view.View;

class PrivacyConversation$InputModeTouchListener
  implements View.OnTouchListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$InputModeTouchListener(PrivacyConversation paramPrivacyConversation)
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
