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
  
  ThreadListFragment$LoginClickListener(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.startActivity(new Intent(this.owner.activity, Login.class));
  }
}
