package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$28$4
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$28 parent;

  ComposeMessageActivity$28$4(ComposeMessageActivity$28 parent)
  {
    this.parent = parent;
  }

  /**
   * Quick text dialog targets the message editor, not the subject field.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    this.parent.activity.showQuickTextDialog(this.parent.activity.messageEditor);
    return false;
  }
}
