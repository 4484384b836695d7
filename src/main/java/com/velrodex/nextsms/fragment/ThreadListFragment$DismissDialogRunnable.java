package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.dialog.LoadingDialog;

class ThreadListFragment$DismissDialogRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  final LoadingDialog dialog;
  
  ThreadListFragment$DismissDialogRunnable(ThreadListFragment paramThreadListFragment, LoadingDialog paramLoadingDialog)
  {
    this.owner = paramThreadListFragment;
    this.dialog = paramLoadingDialog;
  }
  
  @Override
  public void run()
  {
    // A null dialog is tolerated, so this runnable can be posted without one.
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
}
