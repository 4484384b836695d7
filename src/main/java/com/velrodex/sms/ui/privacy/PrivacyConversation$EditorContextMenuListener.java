/*
 * Builds the compose editor's context menu in three steps. It adds spell-check entries from
 * SenderUtils when that feature is enabled, then an item labelled spellcheck when the body text is
 * not empty, then a quick text item. The two item listeners are static nested classes that reach
 * the conversation through the outer listener they hold.
 */
package com.velrodex.sms.ui.privacy;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sender.SenderUtils;

class PrivacyConversation$EditorContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$EditorContextMenuListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    if (SenderUtils.isSpellCheckEnabled())
      SenderUtils.addSpellCheckMenu(this.conversation.composeEditor, menu);
    // All added items share group 0, id 0 and order 0, so each one is told apart only by its own
    // click listener.
    if (!StringUtils2.isEmpty(this.conversation.bodyText))
      menu.add(0, 0, 0, R.string.spellcheck).setOnMenuItemClickListener(new SpellcheckItemClickListener(this));
    menu.add(0, 0, 0, R.string.menu_qucik_text).setOnMenuItemClickListener(new QuickTextItemClickListener(this));
  }

  static class SpellcheckItemClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final PrivacyConversation$EditorContextMenuListener contextMenuListener;

    SpellcheckItemClickListener(PrivacyConversation$EditorContextMenuListener contextMenuListener)
    {
      this.contextMenuListener = contextMenuListener;
    }

    /**
     * Despite its label, this item calls onAttachPhoto on the conversation. Returning false leaves
     * the menu's normal click handling to run as well.
     */
    public boolean onMenuItemClick(MenuItem item)
    {
      this.contextMenuListener.conversation.onAttachPhoto();
      return false;
    }
  }

  static class QuickTextItemClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final PrivacyConversation$EditorContextMenuListener contextMenuListener;

    QuickTextItemClickListener(PrivacyConversation$EditorContextMenuListener contextMenuListener)
    {
      this.contextMenuListener = contextMenuListener;
    }

    public boolean onMenuItemClick(MenuItem item)
    {
      // The quick text picker is given the compose editor, the same view the spell-check entries
      // are attached to.
      this.contextMenuListener.conversation.showQuickTextPicker(this.contextMenuListener.conversation.composeEditor);
      return false;
    }
  }
}
