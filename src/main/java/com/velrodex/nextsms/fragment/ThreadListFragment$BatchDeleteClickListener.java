package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.a.OnItemClickListener;

class ThreadListFragment$BatchDeleteClickListener
  implements OnItemClickListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$BatchDeleteClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onItemClick(int position)
  {
    // Deletion runs only while the fragment is resumed; a click that arrives at any other time is
    // dropped.
    if (this.owner.isResumed()) {
      this.owner.deleteSelectedThreads();
    }
  }
}
