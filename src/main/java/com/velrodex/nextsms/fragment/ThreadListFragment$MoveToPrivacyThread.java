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
  
  ThreadListFragment$MoveToPrivacyThread(ThreadListFragment paramThreadListFragment, String paramString, boolean paramBoolean1, boolean paramBoolean2, Handler paramHandler, Runnable paramRunnable)
  {
    this.owner = paramThreadListFragment;
    this.address = paramString;
    this.checked = paramBoolean1;
    this.extraChecked = paramBoolean2;
    this.handler = paramHandler;
    this.callback = paramRunnable;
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
