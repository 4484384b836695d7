package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * A cancelled default-app prompt may be shown again.
 */
class ThreadListFragment$6
  implements DialogInterface.OnCancelListener
{
  final ThreadListFragment owner;

  ThreadListFragment$6(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.owner.dialogShown = Boolean.valueOf(false);
  }
}
