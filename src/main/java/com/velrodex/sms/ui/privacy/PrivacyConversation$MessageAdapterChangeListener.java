/*
 * Bridges adapter events to the conversation. A content change reloads messages from the saved
 * loadPosition, while a data set change only raises the adapterChanged flag for the conversation
 * to act on.
 */
package com.velrodex.sms.ui.privacy;

class PrivacyConversation$MessageAdapterChangeListener
  implements MessageAdapterListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageAdapterChangeListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onContentChanged(PrivacyMessageAdapter adapter)
  {
    this.conversation.fetchMessages(this.conversation.loadPosition);
  }

  @Override
  public void onDataSetChanged(PrivacyMessageAdapter adapter)
  {
    this.conversation.adapterChanged = true;
  }
}
