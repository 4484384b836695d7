package com.velrodex.nextsms.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.velrodex.nextsms.R;
import com.velrodex.sms.ui.ConversationCursor;

/**
 * Row click. In batch mode it ticks the row's check box. Otherwise it opens the row's
 * conversation by kind, or for a search result the message's thread at that message.
 */
class ThreadListFragment$ThreadItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ThreadListFragment owner;

  ThreadListFragment$ThreadItemClickListener(ThreadListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.owner.batchFlag)
    {
      CheckBox check = (CheckBox)view.findViewById(R.id.checkBatch);
      if (check != null) {
        check.performClick();
      }
      return;
    }
    if (!this.owner.threadAdapter.isConversationMode())
    {
      // Search rows are tagged "threadId,messageId,transport"
      String[] tag = view.getTag().toString().split(",");
      this.owner.openConversation(Long.parseLong(tag[0]), null, Long.parseLong(tag[1]), tag[2]);
      return;
    }
    // Moves the list's cursor, and so the thread cursor under it, to the row
    parent.getItemAtPosition(position);
    ConversationCursor cursor = (ConversationCursor)this.owner.cursor;
    if (cursor.isCurrentImOnly()) {
      this.owner.openConversation(cursor.getRowType(), cursor.getRowSource(), cursor.getThreadId(), cursor.getImId(), null, cursor.getImRecipient(), -1L, null);
    } else if (cursor.isCurrentCombined()) {
      this.owner.openConversation(cursor.getRowType(), cursor.getRowSource(), cursor.getThreadId(), cursor.getImId(), cursor.getRecipientNames(), cursor.getImRecipient(), -1L, null);
    } else {
      this.owner.openConversation(cursor.getRowType(), cursor.getRowSource(), cursor.getThreadId(), 0L, cursor.getRecipientNames(), null, -1L, null);
    }
  }
}
