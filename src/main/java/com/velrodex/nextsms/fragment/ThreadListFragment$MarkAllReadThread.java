package com.velrodex.nextsms.fragment;

import android.content.ContentValues;
import android.os.Handler;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.im.providers.MsgTable;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.sms.SmsMmsHelper;

/**
 * Background thread that marks every message read and posts the callback once done.
 */
class ThreadListFragment$MarkAllReadThread
  extends Thread
{
  final ThreadListFragment owner;
  final Handler handler;
  final Runnable callback;
  
  ThreadListFragment$MarkAllReadThread(ThreadListFragment paramThreadListFragment, Handler paramHandler, Runnable paramRunnable)
  {
    this.owner = paramThreadListFragment;
    this.handler = paramHandler;
    this.callback = paramRunnable;
  }
  
  @Override
  public void run()
  {
    SmsMmsHelper.markAllRead(this.owner.getApplicationContext());
    SmsMmsHelper.notifyIfUnread(this.owner.getApplicationContext());
    // IM rows are marked read only while IM is active. The update has no selection, so it sets
    // readstate 1 on every row. A failure is swallowed, so the callback still posts.
    if (MyInfoManager.getInstance().isImActive()) {
      try
      {
        ContentValues localContentValues = new ContentValues(1);
        localContentValues.put("readstate", Integer.valueOf(1));
        SqliteWrapper.update(this.owner.getApplicationContext(), this.owner.getApplicationContext().getContentResolver(), MsgTable.CONTENT_URI, localContentValues, null, null);
      }
      catch (Exception localException) {}
    }
    this.handler.post(this.callback);
  }
}
