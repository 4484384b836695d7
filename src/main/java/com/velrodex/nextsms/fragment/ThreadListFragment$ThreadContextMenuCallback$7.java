package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.sender.SenderUtils;

class ThreadListFragment$ThreadContextMenuCallback$7
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final long threadId;
  
  ThreadListFragment$ThreadContextMenuCallback$7(ThreadListFragment$ThreadContextMenuCallback param20, long paramLong)
  {
    this.parent = param20;
    this.threadId = paramLong;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    ThreadDeleteListener localThreadDeleteListener = new ThreadDeleteListener(this.parent.owner, this.threadId);
    // With a password set, deletion runs in the background through the shared deleteCallback. The
    // listener built above is used only when no password is set.
    if (SenderUtils.isPasswordSet())
    {
      ThreadListFragment.deleteInBackground(this.threadId, 0L, this.parent.owner.deleteCallback);
      return true;
    }
    this.parent.owner.deleteThread(localThreadDeleteListener, false);
    return true;
  }
}
