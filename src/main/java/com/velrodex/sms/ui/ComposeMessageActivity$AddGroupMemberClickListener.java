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

  ComposeMessageActivity$AddGroupMemberClickListener(ComposeMessageActivity paramComposeMessageActivity)
  {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Builds a fresh group record from the roster entry for this chat's address.
    GroupInfoCache localGroupInfoCache = new GroupInfoCache();
    // Requires a roster contact for this address; a null result throws at the displayName read.
    RosterContact localRosterContact = RosterCache.getInstance().getContact(this.activity.address);
    localGroupInfoCache.setGroupJid(this.activity.address);
    localGroupInfoCache.setGroupName(localRosterContact.displayName);
    // The contact's room description is stored as the group avatar value.
    localGroupInfoCache.setGroupAvatar(localRosterContact.getRoomDescription());
    ImServiceActions.openGroupAddMember(this.activity, localGroupInfoCache);
  }
}
