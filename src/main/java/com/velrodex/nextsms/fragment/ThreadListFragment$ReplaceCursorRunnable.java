package com.velrodex.nextsms.fragment;

import android.database.Cursor;

import com.velrodex.common.AppLogger;
import com.velrodex.cursor.ContactFilterCursor;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.ConversationCursor;
import com.velrodex.sms.ui.ConversationListAdapter;

/**
 * Swaps in a newly loaded cursor and creates or updates the thread adapter to match. A null cursor
 * is logged and finishes the activity.
 */
class ThreadListFragment$ReplaceCursorRunnable
  implements Runnable
{
  final ThreadListFragment owner;
  final Cursor newCursor;
  
  ThreadListFragment$ReplaceCursorRunnable(ThreadListFragment owner, Cursor newCursor)
  {
    this.owner = owner;
    this.newCursor = newCursor;
  }
  
  @Override
  public void run()
  {
    if (this.newCursor != null)
    {
      // The cursor is stored even when the adapter below is left untouched, for example while
      // updates are suspended.
      this.owner.cursor = this.newCursor;
      if (!this.owner.searchFlag)
      {
        // Outside search, the adapter changes only when updates are not suspended and the cursor
        // is not combined. The constructor's third argument true matches
        // setConversationMode(true). Batch mode is set before the cursor is attached.
        if ((!this.owner.stopped) && (!((ConversationCursor)this.owner.cursor).isCombinedMode()))
        {
          if (this.owner.threadAdapter == null)
          {
            this.owner.threadAdapter = new ConversationListAdapter(this.owner.activity, this.newCursor, true, this.owner.threadAdapter, this.owner);
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.setIsAndroid40Style(SenderConfig.isAndroid40Style());
            this.owner.getListView().setAdapter(this.owner.threadAdapter);
            this.owner.getListView().setRecyclerListener(this.owner.threadAdapter);
          }
          else
          {
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.setConversationMode(true);
            this.owner.threadAdapter.changeCursor(this.owner.cursor);
          }
        }
      }
      else if ((((ConversationCursor)this.owner.cursor).isCombinedMode()) && (((ConversationCursor)this.owner.cursor).getViewMode() == this.owner.searchType))
      {
        // In search, a cursor is used only if it is combined and built for the current
        // searchViewMode; one from another mode is ignored. View mode 1 shows it unfiltered with
        // conversation mode off.
        if (this.owner.searchType == 1)
        {
          if (this.owner.threadAdapter == null)
          {
            this.owner.threadAdapter = new ConversationListAdapter(this.owner.activity, this.owner.cursor, false, this.owner.threadAdapter, this.owner);
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.setIsAndroid40Style(SenderConfig.isAndroid40Style());
            this.owner.getListView().setAdapter(this.owner.threadAdapter);
            this.owner.getListView().setRecyclerListener(this.owner.threadAdapter);
          }
          else
          {
            this.owner.threadAdapter.setConversationMode(false);
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.changeCursor(this.owner.cursor);
          }
        }
        else
        {
          // Other search view modes wrap the cursor in a ContactFilterCursor on filterText, with
          // conversation mode on.
          ContactFilterCursor filterCursor = new ContactFilterCursor(this.newCursor, this.owner.filter, this.owner.activity);
          if (this.owner.threadAdapter == null)
          {
            this.owner.threadAdapter = new ConversationListAdapter(this.owner.activity, filterCursor, true, this.owner.threadAdapter, this.owner);
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.setIsAndroid40Style(SenderConfig.isAndroid40Style());
            this.owner.getListView().setAdapter(this.owner.threadAdapter);
            this.owner.getListView().setRecyclerListener(this.owner.threadAdapter);
          }
          else
          {
            this.owner.threadAdapter.setConversationMode(true);
            this.owner.threadAdapter.setBatchMode(this.owner.batchFlag);
            this.owner.threadAdapter.changeCursor(filterCursor);
          }
        }
      }
    }
    else
    {
      // With no cursor the list cannot be shown, so the activity is closed.
      AppLogger.logError(this.owner.TAG, "Cannot init the cursor for the thread list.");
      this.owner.activity.finish();
    }
  }
}
