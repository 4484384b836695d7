/*
 * Touch listener that, on each touch-down, switches superTab to panel 2 and hides the keyboard of
 * composeEditor. It returns false, so the touched view still handles the event.
 */
package com.velrodex.sms.ui.privacy;

import android.view.MotionEvent;
import android.view.View;

class PrivacyConversation$HidePanelTouchListener
  implements View.OnTouchListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$HidePanelTouchListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Touches that arrive before superTab exists change nothing.
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.conversation.superTab != null))
    {
      this.conversation.superTab.switchPanel(2);
      this.conversation.hideKeyboard(this.conversation.composeEditor);
    }
    return false;
  }
}
