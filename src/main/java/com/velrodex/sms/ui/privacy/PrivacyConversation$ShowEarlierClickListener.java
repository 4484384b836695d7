/*
 * View click handler that calls the conversation's reloadWithLimit on each click and ignores which
 * view was clicked.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$ShowEarlierClickListener implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ShowEarlierClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onClick(View view)
  {
    this.conversation.reloadWithLimit();
  }
}
