package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * "Remind later": the default-app prompt stays away while this list lives.
 */
class ThreadListFragment$9
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment owner;

  ThreadListFragment$9(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.defaultSmsPromptDisabled = true;
  }
}
