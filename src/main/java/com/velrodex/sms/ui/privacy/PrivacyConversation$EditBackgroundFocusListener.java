package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$EditBackgroundFocusListener
  implements View.OnFocusChangeListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$EditBackgroundFocusListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Both gaining and losing focus refresh the edit background.
    this.conversation.updateEditBackground();
  }
}
