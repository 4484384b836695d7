/*
 * Replaces the message editor's system context menu with the app's own list dialog. Optional
 * spellcheck items are added first. Every item already in the menu is then wrapped together with
 * its own click listener, which is read by reflection. App entries follow: full editor, spellcheck
 * only when a draft exists, and quick text. The list is shown in a dialog and the system menu is
 * emptied. A pick restores the editor selection captured at build time, then runs the chosen
 * entry's listener.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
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
      // The field is not public, so access must be forced. Any failure ends the loop in the catch
      // and keeps only the items wrapped so far, while the app entries are still appended after
      // it.
      clickListener.setAccessible(true);
      for (int i = 0; i < menu.size(); i++)
      {
        MenuItem it = menu.getItem(i);
        // If an item is not a MenuItemImpl, or its title is not a String, an exception is thrown
        // and caught, which ends the loop.
        MenuItem.OnMenuItemClickListener md = (MenuItem.OnMenuItemClickListener)clickListener.get(menu.getItem(i));
        itList.add(new MenuEntry(this.activity, (String)menu.getItem(i).getTitle(), null, new SystemItemClickListener(this, md, it)));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.str_full_editor), null, new FullEditorClickListener(this)));
    if (!StringUtils2.isEmpty(this.activity.draftText))
    {
      itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.spellcheck), null, new SpellcheckClickListener(this)));
    }
    itList.add(new MenuEntry(this.activity, this.activity.getString(R.string.menu_qucik_text), null, new QuickTextClickListener(this)));
    // The selection is captured before the dialog opens. MenuDialogClickListener sets it back
    // before the chosen entry runs.
    int selectedStart = this.activity.messageEditor.getSelectionStart();
    int selectedEnd = this.activity.messageEditor.getSelectionEnd();
    AlertDialogBuilder mLongClickDialog = new AlertDialogBuilder(this.activity);
    mLongClickDialog.setItems(new ComposeMenuAdapter(this.activity, this.activity, itList), new MenuDialogClickListener(this, selectedStart, selectedEnd, itList));
    HcDialog menuDialog = mLongClickDialog.create();
    menuDialog.setCanceledOnTouchOutside(true);
    menuDialog.show();
    // Clearing the menu leaves the system context menu with no items, so only the custom dialog is
    // shown.
    menu.clear();
  }

  /**
   * The dialog passes null as the MenuItem, so this wrapper calls the system item's own listener
   * with the original item. The listener read by reflection must be non-null here.
   */
  static class SystemItemClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final ComposeMessageActivity$EditorContextMenuListener parent;
    final MenuItem.OnMenuItemClickListener clickListener;
    final MenuItem it;

    SystemItemClickListener(ComposeMessageActivity$EditorContextMenuListener parent, MenuItem.OnMenuItemClickListener clickListener, MenuItem it)
    {
      this.parent = parent;
      this.clickListener = clickListener;
      this.it = it;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
      this.clickListener.onMenuItemClick(this.it);
      return false;
    }
  }

  /**
   * Opens the activity's input helper through createInputHelper.
   */
  static class FullEditorClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final ComposeMessageActivity$EditorContextMenuListener parent;

    FullEditorClickListener(ComposeMessageActivity$EditorContextMenuListener parent)
    {
      this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
      this.parent.activity.createInputHelper();
      return false;
    }
  }

  /**
   * Calls the activity's checkAndAttachMedia. This entry is only added when draftText is not
   * empty.
   */
  static class SpellcheckClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final ComposeMessageActivity$EditorContextMenuListener parent;

    SpellcheckClickListener(ComposeMessageActivity$EditorContextMenuListener parent)
    {
      this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
      this.parent.activity.checkAndAttachMedia();
      return false;
    }
  }

  /**
   * Shows the quick text dialog, targeting the message editor.
   */
  static class QuickTextClickListener
    implements MenuItem.OnMenuItemClickListener
  {
    final ComposeMessageActivity$EditorContextMenuListener parent;

    QuickTextClickListener(ComposeMessageActivity$EditorContextMenuListener parent)
    {
      this.parent = parent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
      this.parent.activity.showQuickTextDialog(this.parent.activity.messageEditor);
      return false;
    }
  }

  /**
   * Runs the picked entry. which indexes itList, the same list that was given to the dialog's
   * adapter.
   */
  static class MenuDialogClickListener
    implements DialogInterface.OnClickListener
  {
    final ComposeMessageActivity$EditorContextMenuListener parent;
    final int selectedStart;
    final int selectedEnd;
    final ArrayList itList;

    MenuDialogClickListener(ComposeMessageActivity$EditorContextMenuListener parent, int selectedStart, int selectedEnd, ArrayList itList)
    {
      this.parent = parent;
      this.selectedStart = selectedStart;
      this.selectedEnd = selectedEnd;
      this.itList = itList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // The selection is restored before the null check, so it is set back even when there is no
      // list.
      this.parent.activity.messageEditor.setSelection(this.selectedStart, this.selectedEnd);
      if (this.itList != null)
      {
        // The dialog is dismissed before the entry runs. Each entry's listener receives null as
        // its MenuItem.
        dialog.dismiss();
        ((MenuEntry)this.itList.get(which)).getClickListener().onMenuItemClick(null);
      }
    }
  }
}
