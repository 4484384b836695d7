package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * Once the default-app prompt is gone, a later check may show it again.
 */
class ThreadListFragment$DefaultAppPromptDismissListener
  implements DialogInterface.OnDismissListener
{
  final ThreadListFragment owner;

  ThreadListFragment$DefaultAppPromptDismissListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    this.owner.dialogShown = Boolean.valueOf(false);
  }
}
