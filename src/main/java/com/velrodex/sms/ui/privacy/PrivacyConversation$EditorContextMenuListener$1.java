package com.velrodex.sms.ui.privacy;

import android.view.MenuItem;

class PrivacyConversation$EditorContextMenuListener$1
  implements MenuItem.OnMenuItemClickListener
{
  final PrivacyConversation$EditorContextMenuListener contextMenuListener;

  PrivacyConversation$EditorContextMenuListener$1(PrivacyConversation$EditorContextMenuListener param17)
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
