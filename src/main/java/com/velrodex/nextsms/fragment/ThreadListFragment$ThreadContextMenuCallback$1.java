package com.velrodex.nextsms.fragment;

import android.content.Intent;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.sms.ui.im.ViewGroupInfo;
import com.velrodex.xmpp.util.XMPPStringUtils;

/**
 * Profile action for IM-only rows. Group JIDs open ViewGroupInfo with the cached room data, and
 * other addresses open the IM profile.
 */
class ThreadListFragment$ThreadContextMenuCallback$1
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$1(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    if (!XMPPStringUtils.isGroupJid(this.address))
    {
      ImServiceActions.openProfile(this.parent.owner.activity, this.address);
      // Both branches return false, whereas the delete actions in this menu return true.
      return false;
    }
    Intent localIntent = new Intent(this.parent.owner.activity, ViewGroupInfo.class);
    localIntent.putExtra("viewgroupcache", ImDataHelper.getRoomCache(this.parent.owner.activity, this.address));
    this.parent.owner.startActivity(localIntent);
    return false;
  }
}
