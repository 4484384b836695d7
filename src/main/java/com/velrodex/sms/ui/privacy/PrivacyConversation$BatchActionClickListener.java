package com.velrodex.sms.ui.privacy;

import com.velrodex.nextsms.a.OnItemClickListener;

class PrivacyConversation$BatchActionClickListener
  implements OnItemClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$BatchActionClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  @Override
  public void onItemClick(int paramInt)
  {
    // Position 0 deletes and 1 forwards the selected messages. Other positions do nothing.
    switch (paramInt)
    {
    case 0:
      this.conversation.deleteSelectedMessages();
      break;
    case 1:
      this.conversation.forwardSelectedMessages();
      break;
    default:
      break;
    }
  }
}
