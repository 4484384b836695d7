package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Set up now": asks the system to make this app the default SMS app.
 */
class ThreadListFragment$SetDefaultAppClickListener
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment owner;

  ThreadListFragment$SetDefaultAppClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
    intent.putExtra("package", this.owner.activity.getPackageName());
    this.owner.startActivity(intent);
  }
}
