package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.dialog.LoadingDialog;

class ThreadListFragment$DismissDialogRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  final LoadingDialog dialog;
  
  ThreadListFragment$DismissDialogRunnable(ThreadListFragment owner, LoadingDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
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
