package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$EditorContextMenuListener$1
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$EditorContextMenuListener parent;
  final MenuItem.OnMenuItemClickListener clickListener;
  final MenuItem it;

  ComposeMessageActivity$EditorContextMenuListener$1(ComposeMessageActivity$EditorContextMenuListener parent, MenuItem.OnMenuItemClickListener clickListener, MenuItem it)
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
