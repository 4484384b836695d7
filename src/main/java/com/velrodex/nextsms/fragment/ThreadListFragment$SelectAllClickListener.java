package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.a.OnItemClickListener;
import com.velrodex.sms.observer.ConversationEntry;

class ThreadListFragment$SelectAllClickListener
  implements OnItemClickListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$SelectAllClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(int position)
  {
    // Only position 0 acts.
    switch (position)
    {
    case 0: 
      // When everything is selected this calls toggleSelectAll. Otherwise, selecting all is
      // skipped while ConversationEntry reports busy.
      if (this.owner.selectAll)
      {
        this.owner.toggleSelectAll();
        this.owner.selectionChanged = true;
        this.owner.reloadThreads();
        return;
      }
      if (!ConversationEntry.isBusy())
      {
        this.owner.selectAllItems();
        this.owner.setSelectAllFlag(true, true);
        this.owner.selectionChanged = true;
        this.owner.reloadThreads();
      }
      return;
    default: 
      return;
    }
  }
}
