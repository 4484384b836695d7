package com.velrodex.sms.ui.privacy;

import android.view.View;

/**
 * Reloads the conversation with its message limit when the view is clicked.
 */
class PrivacyConversation$ShowEarlierClickListener implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ShowEarlierClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onClick(View paramView)
  {
    this.conversation.reloadWithLimit();
  }
}
