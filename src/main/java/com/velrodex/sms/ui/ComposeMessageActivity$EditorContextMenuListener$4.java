package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$EditorContextMenuListener$4
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$EditorContextMenuListener parent;

  ComposeMessageActivity$EditorContextMenuListener$4(ComposeMessageActivity$EditorContextMenuListener parent)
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
