package com.velrodex.nextsms.fragment;

import android.content.Intent;

import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.AboutActivity;
import com.velrodex.sms.ui.HelpFeedBackActivity;

/**
 * Main expandable-menu handler. Only group clicks act; child clicks are accepted and ignored.
 */
class ThreadListFragment$OverflowMenuListener
  implements ExpandableMenuListener
{
  final ThreadListFragment owner;
  
  ThreadListFragment$OverflowMenuListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onGroupClick(int groupPosition, int type)
  {
    Intent intent;
    switch (groupPosition)
    {
    default: 
      return;
    case 0: 
      this.owner.startBatchMode(this.owner.activity);
      return;
    case 1: 
      this.owner.markAllRead();
      return;
    case 2: 
      // With a password set, the deleteThread confirmation path is skipped and deletion runs in
      // the background. Both paths pass thread id -1 for this entry.
      if (SenderUtils.isPasswordSet())
      {
        ThreadListFragment.deleteInBackground(-1L, 0L, this.owner.deleteCallback);
        return;
      }
      this.owner.deleteThread(new ThreadDeleteListener(this.owner, -1L), true);
      return;
    case 3: 
      this.owner.openPreferences();
      return;
    case 4: 
      intent = new Intent(this.owner.activity, HelpFeedBackActivity.class);
      this.owner.startActivity(intent);
      return;
    case 5: 
      intent = new Intent(this.owner.activity, AboutActivity.class);
      this.owner.startActivity(intent);
      return;
    }
  }
  
  @Override
  public void onChildClick(int groupPosition, int childPosition, int type) {}
}
