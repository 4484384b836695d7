/*
 * Notifies the conversation of a possible input mode change when a touch begins on the attached
 * view.
 */
package com.velrodex.sms.ui.privacy;

import android.view.MotionEvent;
import android.view.View;

class PrivacyConversation$InputModeTouchListener
  implements View.OnTouchListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$InputModeTouchListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  /**
   * Only ACTION_DOWN triggers the call, so one tap gives one notification rather than one for each
   * move or up event.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    // Returning false lets the view still handle the touch itself.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      this.conversation.onInputModeChanged();
    return false;
  }
}
