package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$28$2
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$28 parent;

  ComposeMessageActivity$28$2(ComposeMessageActivity$28 parent)
  {
    this.parent = parent;
  }

  /**
   * Opens the input helper; the dialog that calls this ignores the return value.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    this.parent.activity.createInputHelper();
    return false;
  }
}
