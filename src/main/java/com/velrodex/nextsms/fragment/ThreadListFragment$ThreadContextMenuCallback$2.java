package com.velrodex.nextsms.fragment;

import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;

/**
 * Profile action for combined rows. It opens the IM profile with no group-JID check and returns
 * false.
 */
class ThreadListFragment$ThreadContextMenuCallback$2
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$2(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    ImServiceActions.openProfile(this.parent.owner.activity, this.address);
    return false;
  }
}
