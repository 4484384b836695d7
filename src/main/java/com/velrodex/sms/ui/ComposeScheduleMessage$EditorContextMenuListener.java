package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

/**
 * Builds the text editor's context menu.
 */
class ComposeScheduleMessage$EditorContextMenuListener implements View.OnCreateContextMenuListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditorContextMenuListener(ComposeScheduleMessage paramComposeScheduleMessage) {
    host = paramComposeScheduleMessage;
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
    // Platform text items go first, and only where supported.
    if (SenderUtils.supportsTextContextMenu())
      SenderUtils.addTextContextMenuItems(this.host.embeddedTextEditor, paramContextMenu);
    // Every added item uses group, id and order 0, so items stay in the order added.
    paramContextMenu.add(0, 0, 0, R.string.str_full_editor).setOnMenuItemClickListener(new ComposeScheduleMessage$EditorContextMenuListener$1(this));
    // Spell check is offered only when a spell check language is set.
    if (SenderUtils.isSpellCheckEnabled())
      paramContextMenu.add(0, 0, 0, R.string.spellcheck).setOnMenuItemClickListener(new ComposeScheduleMessage$EditorContextMenuListener$2(this));
    paramContextMenu.add(0, 0, 0, R.string.menu_qucik_text).setOnMenuItemClickListener(new ComposeScheduleMessage$EditorContextMenuListener$3(this));
  }
}
