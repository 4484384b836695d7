package com.velrodex.sms.ui;

import android.view.MenuItem;

/**
 * Shows the quick text dialog for the host's text editor.
 */
class ComposeScheduleMessage$13$3 implements MenuItem.OnMenuItemClickListener {
  final ComposeScheduleMessage$13 menuListener;

  ComposeScheduleMessage$13$3(ComposeScheduleMessage$13 param13) {
    menuListener = param13;
  }

  @Override
  public boolean onMenuItemClick(MenuItem paramMenuItem) {
    this.menuListener.host.showQuickTextPicker(this.menuListener.host.embeddedTextEditor);
    // Returns false, so the click is not reported as consumed.
    return false;
  }
}
