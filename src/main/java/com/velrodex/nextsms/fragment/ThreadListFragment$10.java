package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;

import com.velrodex.sms.ui.im.Login;

/**
 * Any button of this dialog opens the Login screen through the owner's navigator, because the
 * button index is not checked.
 */
class ThreadListFragment$10
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$10(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.navigator.open(Login.class);
  }
}
