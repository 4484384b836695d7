package com.velrodex.sms.ui.privacy;

import android.view.MenuItem;

class PrivacyConversation$17$1
  implements MenuItem.OnMenuItemClickListener
{
  final PrivacyConversation$17 contextMenuListener;

  PrivacyConversation$17$1(PrivacyConversation$17 param17)
  {
    this.contextMenuListener = param17;
  }

  /**
   * Runs onAttachPhoto. Returning false leaves the click unconsumed for further menu handling.
   */
  public boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    this.contextMenuListener.conversation.onAttachPhoto();
    return false;
  }
}
