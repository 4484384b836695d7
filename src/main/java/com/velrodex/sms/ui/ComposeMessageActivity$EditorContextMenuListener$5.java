package com.velrodex.sms.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class ComposeMessageActivity$EditorContextMenuListener$5
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity$EditorContextMenuListener parent;
  final int selectedStart;
  final int selectedEnd;
  final ArrayList itList;

  ComposeMessageActivity$EditorContextMenuListener$5(ComposeMessageActivity$EditorContextMenuListener parent, int selectedStart, int selectedEnd, ArrayList itList)
  {
    this.parent = parent;
    this.selectedStart = selectedStart;
    this.selectedEnd = selectedEnd;
    this.itList = itList;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Restores the selection captured when the menu was built, so the chosen entry acts on it.
    this.parent.activity.messageEditor.setSelection(this.selectedStart, this.selectedEnd);
    if (this.itList != null)
    {
      // which indexes itList directly, so adapter order must match the list.
      dialog.dismiss();
      ((MenuEntry)this.itList.get(which)).getClickListener().onMenuItemClick(null);
    }
  }
}
