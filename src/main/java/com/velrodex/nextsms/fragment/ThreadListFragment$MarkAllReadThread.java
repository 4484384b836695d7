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
  
  ThreadListFragment$MarkAllReadThread(ThreadListFragment owner, Handler handler, Runnable callback)
  {
    this.owner = owner;
    this.handler = handler;
    this.callback = callback;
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
        ContentValues values = new ContentValues(1);
        values.put("readstate", Integer.valueOf(1));
        SqliteWrapper.update(this.owner.getApplicationContext(), this.owner.getApplicationContext().getContentResolver(), MsgTable.CONTENT_URI, values, null, null);
      }
      catch (Exception e) {}
    }
    this.handler.post(this.callback);
  }
}
