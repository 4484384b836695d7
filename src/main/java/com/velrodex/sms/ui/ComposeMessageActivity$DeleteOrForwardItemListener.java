package com.velrodex.sms.ui;

import com.velrodex.nextsms.a.OnItemClickListener;

/**
 * Maps two list rows to message actions. Position 0 deletes the selected messages, position 1
 * calls forwardMessages, and any other position is ignored.
 */
class ComposeMessageActivity$DeleteOrForwardItemListener
  implements OnItemClickListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$DeleteOrForwardItemListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int position)
  {
    switch (position)
    {
    case 0:
      this.activity.deleteSelectedMessages();
      break;
    case 1:
      this.activity.forwardMessages();
      break;
    default:
      break;
    }
  }
}
