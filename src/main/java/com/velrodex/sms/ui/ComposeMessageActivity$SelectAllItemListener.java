/*
 * Toggles select-all for item 0. If everything is already selected, the selection is normalized;
 * otherwise all items are selected. Either way, the send button state and the list are refreshed.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.a.OnItemClickListener;

class ComposeMessageActivity$SelectAllItemListener
  implements OnItemClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$SelectAllItemListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int itemNumber)
  {
    // Any item number other than 0 is ignored.
    switch (itemNumber)
    {
    case 0:
      if (this.activity.isSelectAll())
        this.activity.normalizeSelection();
      else
        this.activity.selectAllItems();
      this.activity.updateSendButtonState();
      this.activity.messageAdapter.notifyDataSetChanged();
      break;
    default:
      break;
    }
  }
}
