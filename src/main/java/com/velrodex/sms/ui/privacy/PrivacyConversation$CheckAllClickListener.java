/*
 * Handles the check-all bar, where item 0 toggles between selecting every item and normalizing the
 * current selection. Other positions do nothing.
 */
package com.velrodex.sms.ui.privacy;

import com.velrodex.nextsms.a.OnItemClickListener;

class PrivacyConversation$CheckAllClickListener
  implements OnItemClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$CheckAllClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  @Override
  public void onItemClick(int position)
  {
    switch (position)
    {
    case 0:
      // Both branches go on to updateForwardEnabled and notifyDataSetChanged, so the forward
      // action and the drawn check marks follow the new selection.
      if (this.conversation.isSelectAll())
        this.conversation.normalizeSelection();
      else
        this.conversation.selectAllItems();
      this.conversation.updateForwardEnabled();
      this.conversation.messageAdapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }
}
