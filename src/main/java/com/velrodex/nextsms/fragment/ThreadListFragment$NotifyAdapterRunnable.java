package com.velrodex.nextsms.fragment;

class ThreadListFragment$NotifyAdapterRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  
  ThreadListFragment$NotifyAdapterRunnable(ThreadListFragment owner)
  {
    this.owner = owner;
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
