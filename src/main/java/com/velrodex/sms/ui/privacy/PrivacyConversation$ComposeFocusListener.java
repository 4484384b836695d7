package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$ComposeFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ComposeFocusListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Input mode is re-evaluated only on focus loss. The edit background updates on both gain and
    // loss.
    if (!paramBoolean)
      this.conversation.onInputModeChanged();
    this.conversation.updateEditBackground();
  }
}
