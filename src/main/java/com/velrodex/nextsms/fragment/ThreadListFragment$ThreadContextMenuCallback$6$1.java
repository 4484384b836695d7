package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.velrodex.sms.ui.ComposeMessageActivity;

class ThreadListFragment$ThreadContextMenuCallback$6$1
  implements DialogInterface.OnClickListener
{
  final ThreadListFragment$ThreadContextMenuCallback$6 parent;
  
  ThreadListFragment$ThreadContextMenuCallback$6$1(ThreadListFragment$ThreadContextMenuCallback$6 param6)
  {
    this.parent = param6;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Positive button: inserts the address as a new contact, with the result reported under
    // request code 555.
    Intent localIntent = ComposeMessageActivity.createInsertIntent(this.parent.address);
    this.parent.parent.owner.startActivityForResult(localIntent, 555);
  }
}
