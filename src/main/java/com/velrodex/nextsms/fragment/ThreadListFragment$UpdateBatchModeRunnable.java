package com.velrodex.nextsms.fragment;

class ThreadListFragment$UpdateBatchModeRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  
  ThreadListFragment$UpdateBatchModeRunnable(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    // Batch mode is pushed to the adapter only if it exists. Views are invalidated either way so
    // rows redraw.
    if (this.owner.threadAdapter != null) {
      this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
    }
    this.owner.getListView().invalidateViews();
  }
}
