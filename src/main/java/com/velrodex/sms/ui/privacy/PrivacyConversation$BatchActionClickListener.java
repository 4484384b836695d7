/*
 * Routes clicks on the batch action bar: item 0 deletes and item 1 forwards the conversation's
 * selected messages. Any other position does nothing.
 */
package com.velrodex.sms.ui.privacy;

import com.velrodex.nextsms.a.OnItemClickListener;

class PrivacyConversation$BatchActionClickListener
  implements OnItemClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$BatchActionClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onItemClick(int position)
  {
    switch (position)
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
