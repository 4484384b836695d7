package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.MenuItemImpl;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;

class ComposeMessageActivity$EditorContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$EditorContextMenuListener(ComposeMessageActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Replaces the system context menu with a custom dialog listing its items plus extra entries;
   * the real menu is cleared so only the dialog shows.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    if (SenderUtils.isSpellcheckEnabled())
    {
      SenderUtils.addSpellcheckItems(this.activity.messageEditor, menu);
    }
    ArrayList itList = new ArrayList();
    try
    {
      // Read each system item's own click listener so it can be called from the custom dialog
      Field clickListener = MenuItemImpl.class.getDeclaredField("mClickListener");
      // Any failure here stops the loop; entries already added stay and the extra ones still
      // follow.
      clickListener.setAccessible(true);
      for (int i = 0; i < menu.size(); i++)
      {
        MenuItem it = menu.getItem(i);
        MenuItem.OnMenuItemClickListener md = (MenuItem.OnMenuItemClickListener)clickListener.get(menu.getItem(i));
        itList.add(new MenuEntry(this.activity, (String)menu.getItem(i).getTitle(), null, new ComposeMessageActivity$EditorContextMenuListener$1(this, md, it)));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.str_full_editor), null, new ComposeMessageActivity$EditorContextMenuListener$2(this)));
    // Spellcheck entry appears only when draft text is non-empty.
    if (!StringUtils2.isEmpty(this.activity.draftText))
    {
      itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.spellcheck), null, new ComposeMessageActivity$EditorContextMenuListener$3(this)));
    }
    itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.menu_qucik_text), null, new ComposeMessageActivity$EditorContextMenuListener$4(this)));
    // Selection is captured now and restored when an entry is chosen.
    int selectedStart = this.activity.messageEditor.getSelectionStart();
    int selectedEnd = this.activity.messageEditor.getSelectionEnd();
    AlertDialogBuilder mLongClickDialog = new AlertDialogBuilder(this.activity);
    mLongClickDialog.setItems(new ComposeMenuAdapter(this.activity, this.activity, itList), new ComposeMessageActivity$EditorContextMenuListener$5(this, selectedStart, selectedEnd, itList));
    HcDialog menuDialog = mLongClickDialog.create();
    menuDialog.setCanceledOnTouchOutside(true);
    menuDialog.show();
    // Clearing stops the system menu from opening alongside the dialog.
    menu.clear();
  }
}
