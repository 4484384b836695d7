package com.velrodex.sms.ui.privacy;

import android.view.View;

/**
 * Reloads the conversation with its message limit when the view is clicked.
 */
class PrivacyConversation$38 implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$38(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(View paramView)
  {
    this.conversation.reloadWithLimit();
  }
}
