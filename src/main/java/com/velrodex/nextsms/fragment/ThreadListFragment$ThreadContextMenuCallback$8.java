package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.sender.SenderUtils;

class ThreadListFragment$ThreadContextMenuCallback$8
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final long threadId;
  
  ThreadListFragment$ThreadContextMenuCallback$8(ThreadListFragment$ThreadContextMenuCallback param20, long paramLong)
  {
    this.parent = param20;
    this.threadId = paramLong;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    ThreadDeleteListener localThreadDeleteListener = new ThreadDeleteListener(this.parent.owner, this.threadId);
    // The trim flag is on this listener only. The password path instead marks the shared
    // deleteCallback as forced.
    localThreadDeleteListener.setTrimOldMessages(true);
    if (SenderUtils.isPasswordSet())
    {
      this.parent.owner.deleteCallback.setForce(true);
      ThreadListFragment.deleteInBackground(this.threadId, 0L, this.parent.owner.deleteCallback);
      return true;
    }
    this.parent.owner.deleteThread(localThreadDeleteListener, false);
    return true;
  }
}
