/*
 * Focus listener that calls updateEditBackground on every focus change, whether focus is gained or
 * lost. Neither the view nor the focus flag is read.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$EditBackgroundFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$EditBackgroundFocusListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    this.conversation.updateEditBackground();
  }
}
