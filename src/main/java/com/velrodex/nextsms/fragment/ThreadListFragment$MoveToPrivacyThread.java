package com.velrodex.nextsms.fragment;

import android.os.Handler;

import com.velrodex.sms.util.PrivacyHelper;

/**
 * Worker thread that moves one address's conversation into privacy off the UI thread, then posts
 * the callback to the handler.
 */
class ThreadListFragment$MoveToPrivacyThread
  extends Thread
{
  final ThreadListFragment owner;
  final String address;
  final boolean checked;
  final boolean extraChecked;
  final Handler handler;
  final Runnable callback;
  
  ThreadListFragment$MoveToPrivacyThread(ThreadListFragment owner, String address, boolean checked, boolean extraChecked, Handler handler, Runnable callback)
  {
    this.owner = owner;
    this.address = address;
    this.checked = checked;
    this.extraChecked = extraChecked;
    this.handler = handler;
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    // The contact id is fetched or created before the move. The callback is posted only after both
    // calls return.
    PrivacyHelper.getOrCreateContactId(this.owner.getApplicationContext(), this.address);
    PrivacyHelper.moveThreadToPrivacy(this.owner.getApplicationContext(), this.address, this.checked, this.extraChecked);
    this.handler.post(this.callback);
  }
}
