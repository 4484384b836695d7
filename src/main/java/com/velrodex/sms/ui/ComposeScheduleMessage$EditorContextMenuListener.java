/*
 * Builds the context menu for the embedded text editor. It adds the platform text items when
 * SenderUtils supports them, then full-editor, optional spell-check and quick-text entries. Each
 * entry has its own nested listener that calls back into the host.
 */
package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

class ComposeScheduleMessage$EditorContextMenuListener implements View.OnCreateContextMenuListener {
  final ComposeScheduleMessage host;

  ComposeScheduleMessage$EditorContextMenuListener(ComposeScheduleMessage host) {
    this.host = host;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    if (SenderUtils.supportsTextContextMenu())
      SenderUtils.addTextContextMenuItems(this.host.embeddedTextEditor, menu);
    // All entries use group, id and order 0, so they appear in the order they are added and are
    // told apart only by their listeners.
    menu.add(0, 0, 0, R.string.str_full_editor).setOnMenuItemClickListener(new FullEditorMenuClickListener(this));
    if (SenderUtils.isSpellCheckEnabled())
      menu.add(0, 0, 0, R.string.spellcheck).setOnMenuItemClickListener(new SpellCheckMenuClickListener(this));
    menu.add(0, 0, 0, R.string.menu_qucik_text).setOnMenuItemClickListener(new QuickTextMenuClickListener(this));
  }

  /**
   * Each nested listener holds the outer listener to reach the host; returning false leaves the
   * click unconsumed, so Android's default menu-item handling can still run.
   */
  static class FullEditorMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final ComposeScheduleMessage$EditorContextMenuListener menuListener;

    FullEditorMenuClickListener(ComposeScheduleMessage$EditorContextMenuListener menuListener) {
      this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      this.menuListener.host.toggleFullScreenEditor();
      return false;
    }
  }

  static class SpellCheckMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final ComposeScheduleMessage$EditorContextMenuListener menuListener;

    SpellCheckMenuClickListener(ComposeScheduleMessage$EditorContextMenuListener menuListener) {
      this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      this.menuListener.host.toggleFullScreenEditor();
      return false;
    }
  }

  static class QuickTextMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final ComposeScheduleMessage$EditorContextMenuListener menuListener;

    QuickTextMenuClickListener(ComposeScheduleMessage$EditorContextMenuListener menuListener) {
      this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // Quick text is aimed at the embedded editor, not at whichever view has focus.
      this.menuListener.host.showQuickTextPicker(this.menuListener.host.embeddedTextEditor);
      return false;
    }
  }
}
