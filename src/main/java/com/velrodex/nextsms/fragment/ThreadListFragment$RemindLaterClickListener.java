package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

/**
 * "Remind later": the default-app prompt stays away while this list lives.
 */
class ThreadListFragment$RemindLaterClickListener
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment owner;

  ThreadListFragment$RemindLaterClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.defaultSmsPromptDisabled = true;
  }
}
