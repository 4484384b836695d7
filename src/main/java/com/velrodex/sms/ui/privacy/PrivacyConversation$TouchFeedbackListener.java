/*
 * Passes every touch on the attached view to SenderUtils.handleTouch and returns false, so the
 * view still handles the touch itself, for example to fire its click.
 */
package com.velrodex.sms.ui.privacy;

import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sender.SenderUtils;

class PrivacyConversation$TouchFeedbackListener
  implements View.OnTouchListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$TouchFeedbackListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    SenderUtils.handleTouch(view, event);
    return false;
  }
}
