package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$EditorContextMenuListener$2
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$EditorContextMenuListener parent;

  ComposeMessageActivity$EditorContextMenuListener$2(ComposeMessageActivity$EditorContextMenuListener parent)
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
