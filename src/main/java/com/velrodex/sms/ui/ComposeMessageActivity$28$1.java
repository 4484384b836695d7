package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$28$1
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$28 parent;
  final MenuItem.OnMenuItemClickListener clickListener;
  final MenuItem it;

  ComposeMessageActivity$28$1(ComposeMessageActivity$28 parent, MenuItem.OnMenuItemClickListener clickListener, MenuItem it)
  {
    this.parent = parent;
    this.clickListener = clickListener;
    this.it = it;
  }

  /**
   * Forwards to the system item's own listener with the original item, ignoring the argument,
   * which may be null.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    this.clickListener.onMenuItemClick(this.it);
    return false;
  }
}
