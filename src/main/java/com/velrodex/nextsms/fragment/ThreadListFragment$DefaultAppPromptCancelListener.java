package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * A cancelled default-app prompt may be shown again.
 */
class ThreadListFragment$DefaultAppPromptCancelListener
  implements DialogInterface.OnCancelListener
{
  final ThreadListFragment owner;

  ThreadListFragment$DefaultAppPromptCancelListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.owner.dialogShown = Boolean.valueOf(false);
  }
}
