package com.velrodex.sms.ui.privacy;

class PrivacyConversation$35
  implements MessageAdapterListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$35(PrivacyConversation paramPrivacyConversation)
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
