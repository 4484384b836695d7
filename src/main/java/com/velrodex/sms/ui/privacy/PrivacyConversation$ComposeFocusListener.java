/*
 * Reacts to focus changes on the compose editor. Losing focus reports an input mode change, and
 * the edit background is refreshed on both gain and loss of focus.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$ComposeFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ComposeFocusListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    if (!hasFocus)
      this.conversation.onInputModeChanged();
    this.conversation.updateEditBackground();
  }
}
