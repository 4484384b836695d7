package com.velrodex.nextsms.fragment;

import com.velrodex.sms.ui.im.IndexedContactAdapter;
import com.velrodex.sms.ui.im.RosterCursorAdapter;

class ConversationTabFragment$9
  implements Runnable
{
  final ConversationTabFragment fragment;

  ConversationTabFragment$9(ConversationTabFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    switch (this.fragment.mode)
    {
    case 0:
      // This runs before the cursor is handed to the adapter below.
      this.fragment.prepareContactList();
      if (this.fragment.contactAdapter == null)
      {
        int i = this.fragment.useAltMode ? 2 : 3;
        this.fragment.contactAdapter = new IndexedContactAdapter(this.fragment.mContext, this.fragment.cursor, i);
      }
      else
      {
        // A reused adapter only swaps in the new cursor.
        this.fragment.contactAdapter.changeCursor(this.fragment.cursor);
      }
      this.fragment.listView.setAdapter(this.fragment.contactAdapter);
      break;
    case 1:
    case 2:
      this.fragment.prepareRosterList();
      if (this.fragment.rosterAdapter == null)
        this.fragment.rosterAdapter = new RosterCursorAdapter(this.fragment.getActivity(), this.fragment.cursor);
      else
        this.fragment.rosterAdapter.changeCursor(this.fragment.cursor);
      // This runs for both new and reused adapters, so moving between modes 1 and 2 still updates
      // the adapter.
      this.fragment.rosterAdapter.setMode(this.fragment.getRosterMode());
      this.fragment.listView.setAdapter(this.fragment.rosterAdapter);
      break;
    // Any other mode leaves the list's current adapter in place.
    default:
      break;
    }
  }
}
