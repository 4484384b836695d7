package com.velrodex.sms.ui.privacy;

class PrivacyConversation$MessageAdapterChangeListener
  implements MessageAdapterListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$MessageAdapterChangeListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onContentChanged(PrivacyMessageAdapter paramPrivacyMessageAdapter)
  {
    // Reloads from the saved loadPosition. Data set changes only set adapterChanged.
    this.conversation.fetchMessages(this.conversation.loadPosition);
  }

  @Override
  public void onDataSetChanged(PrivacyMessageAdapter paramPrivacyMessageAdapter)
  {
    this.conversation.adapterChanged = true;
  }
}
