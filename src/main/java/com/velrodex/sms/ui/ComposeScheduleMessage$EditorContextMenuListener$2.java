package com.velrodex.sms.ui;

import android.view.MenuItem;

/**
 * Starts a spell check from the context menu.
 */
class ComposeScheduleMessage$EditorContextMenuListener$2 implements MenuItem.OnMenuItemClickListener {
  final ComposeScheduleMessage$EditorContextMenuListener menuListener;

  ComposeScheduleMessage$EditorContextMenuListener$2(ComposeScheduleMessage$EditorContextMenuListener param13) {
    menuListener = param13;
  }

  @Override
  public boolean onMenuItemClick(MenuItem paramMenuItem) {
    this.menuListener.host.toggleFullScreenEditor();
    // Returns false, so the click is not reported as consumed.
    return false;
  }
}
