package com.velrodex.sms.ui;

import android.view.MenuItem;

class ComposeMessageActivity$28$3
  implements MenuItem.OnMenuItemClickListener
{
  final ComposeMessageActivity$28 parent;

  ComposeMessageActivity$28$3(ComposeMessageActivity$28 parent)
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
