package com.velrodex.nextsms.fragment;

class ThreadListFragment$15
  implements Runnable
{
  final ThreadListFragment owner;
  
  ThreadListFragment$15(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }
  
  @Override
  public void run()
  {
    // Skips the refresh while no adapter exists yet.
    if (this.owner.threadAdapter != null) {
      this.owner.threadAdapter.notifyDataSetChanged();
    }
  }
}
