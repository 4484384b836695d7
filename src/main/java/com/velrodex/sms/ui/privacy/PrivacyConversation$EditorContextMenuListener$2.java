package com.velrodex.sms.ui.privacy;

import android.view.MenuItem;

class PrivacyConversation$EditorContextMenuListener$2
  implements MenuItem.OnMenuItemClickListener
{
  final PrivacyConversation$EditorContextMenuListener contextMenuListener;

  PrivacyConversation$EditorContextMenuListener$2(PrivacyConversation$EditorContextMenuListener param17)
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
