package com.velrodex.sms.ui;

import android.view.MenuItem;

/**
 * Opens the full editor from the context menu.
 */
class ComposeScheduleMessage$13$1 implements MenuItem.OnMenuItemClickListener {
  final ComposeScheduleMessage$13 menuListener;

  ComposeScheduleMessage$13$1(ComposeScheduleMessage$13 param13) {
    menuListener = param13;
  }

  @Override
  public boolean onMenuItemClick(MenuItem paramMenuItem) {
    this.menuListener.host.toggleFullScreenEditor();
    // Returns false, so the click is not reported as consumed.
    return false;
  }
}
