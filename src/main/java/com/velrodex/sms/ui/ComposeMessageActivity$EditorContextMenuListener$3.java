package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$EditorContextMenuListener$3
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$EditorContextMenuListener parent;

  ComposeMessageActivity$EditorContextMenuListener$3(ComposeMessageActivity$EditorContextMenuListener parent)
  {
    this.parent = parent;
  }

  /**
   * Action for the spellcheck entry, which is listed only for non-empty draft text.
   */
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    this.parent.activity.checkAndAttachMedia();
    return false;
  }
}
