package com.velrodex.sms.ui;

import android.view.MenuItem;

/**
 * Shows the quick text dialog for the host's text editor.
 */
class ComposeScheduleMessage$EditorContextMenuListener$3 implements MenuItem.OnMenuItemClickListener {
  final ComposeScheduleMessage$EditorContextMenuListener menuListener;

  ComposeScheduleMessage$EditorContextMenuListener$3(ComposeScheduleMessage$EditorContextMenuListener param13) {
    menuListener = param13;
  }

  @Override
  public boolean onMenuItemClick(MenuItem paramMenuItem) {
    this.menuListener.host.showQuickTextPicker(this.menuListener.host.embeddedTextEditor);
    // Returns false, so the click is not reported as consumed.
    return false;
  }
}
