/*
 * Handles a click by building group details for the conversation's address and opening the
 * add-member screen with them. The group JID comes from the activity's address, and the name and
 * avatar come from that address's cached roster contact.
 */
package com.velrodex.sms.ui;

import android.view.View;

import com.velrodex.im.util.GroupInfoCache;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;

class ComposeMessageActivity$AddGroupMemberClickListener
  implements View.OnClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$AddGroupMemberClickListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    GroupInfoCache groupInfo = new GroupInfoCache();
    // The contact is used without a null check, so the address must already be in the roster
    // cache.
    RosterContact contact = RosterCache.getInstance().getContact(this.activity.address);
    groupInfo.setGroupJid(this.activity.address);
    groupInfo.setGroupName(contact.displayName);
    groupInfo.setGroupAvatar(contact.getRoomDescription());
    ImServiceActions.openGroupAddMember(this.activity, groupInfo);
  }
}
