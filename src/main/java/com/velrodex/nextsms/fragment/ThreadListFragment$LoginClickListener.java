package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sms.ui.im.Login;

/**
 * Any button of this dialog opens the Login screen, because the
 * button index is not checked.
 */
class ThreadListFragment$LoginClickListener
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$LoginClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.owner.startActivity(new Intent(this.owner.activity, Login.class));
  }
}
