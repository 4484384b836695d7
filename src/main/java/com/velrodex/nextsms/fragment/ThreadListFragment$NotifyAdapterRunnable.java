package com.velrodex.nextsms.fragment;

class ThreadListFragment$NotifyAdapterRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  
  ThreadListFragment$NotifyAdapterRunnable(ThreadListFragment paramThreadListFragment)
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
