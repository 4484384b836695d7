/*
 * Routes taps on an item row. Position 0 opens the add-member screen in a group chat and the
 * attach menu otherwise, and position 1 calls the current conversation's recipient. The 400 ms
 * debounce keeps the last accepted click time in the activity's conversationId field, which every
 * listener built on that activity shares.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.nextsms.a.OnItemClickListener;

import java.util.List;

class ComposeMessageActivity$AttachOrCallItemListener
  implements OnItemClickListener
{
  final ComposeMessageActivity activity;
  final List views;

  ComposeMessageActivity$AttachOrCallItemListener(ComposeMessageActivity activity, List views)
  {
    this.activity = activity;
    this.views = views;
  }

  @Override
  public void onItemClick(int position)
  {
    // Ignore repeated clicks within 400 ms.
    if (System.currentTimeMillis() - this.activity.conversationId <= 400L)
      return;
    // Every accepted click is stamped, including positions the switch ignores. For example, clicks
    // at 0, 300 and 500 ms accept the first and third, since 300 - 0 <= 400 but 500 - 0 > 400.
    this.activity.conversationId = System.currentTimeMillis();
    switch (position)
    {
    default:
      return;
    case 0:
      if (this.activity.isGroup)
      {
        GroupInfoCache groupInfo = new GroupInfoCache();
        RosterContact contact = RosterCache.getInstance().getContact(this.activity.address);
        groupInfo.setGroupJid(this.activity.address);
        groupInfo.setGroupName(contact.displayName);
        groupInfo.setGroupAvatar(contact.getRoomDescription());
        ImServiceActions.openGroupAddMember(this.activity, groupInfo);
        return;
      }
      // Outside a group chat, the attach menu is anchored to the first view in the list passed at
      // construction.
      this.activity.showAttachMenu((View)this.views.get(0));
      return;
    // Item 1 leaves the switch, so only it reaches callRecipient.
    case 1:
    }
    this.activity.callRecipient(this.activity.getCurrentConversation());
  }
}
