package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.sender.SenderUtils;

class ThreadListFragment$ClearAuthDismissDialogRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  final LoadingDialog dialog;
  
  ThreadListFragment$ClearAuthDismissDialogRunnable(ThreadListFragment owner, LoadingDialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }
  
  @Override
  public void run()
  {
    // The authenticating flag is cleared first, and it is cleared even when there is no dialog to
    // dismiss.
    SenderUtils.setAuthenticating(false);
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
}
