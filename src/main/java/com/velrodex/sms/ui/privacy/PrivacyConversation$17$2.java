package com.velrodex.sms.ui.privacy;

import android.view.MenuItem;

class PrivacyConversation$17$2
  implements MenuItem.OnMenuItemClickListener
{
  final PrivacyConversation$17 contextMenuListener;

  PrivacyConversation$17$2(PrivacyConversation$17 param17)
  {
    this.contextMenuListener = param17;
  }

  /**
   * Opens the quick text picker for the compose editor. Returning false leaves the click
   * unconsumed.
   */
  public boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    this.contextMenuListener.conversation.showQuickTextPicker(this.contextMenuListener.conversation.composeEditor);
    return false;
  }
}
