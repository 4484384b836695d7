package com.velrodex.nextsms.fragment;

import android.content.Intent;

import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.sms.ui.ComposeMessageActivity;

/**
 * Add-to-contacts action used when contacts are editable and a contacts app exists. Unlike the
 * others, it starts the insert intent without requesting a result.
 */
class ThreadListFragment$ThreadContextMenuCallback$5
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$5(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    Intent localIntent = ComposeMessageActivity.createInsertIntent(this.address);
    this.parent.owner.startActivity(localIntent);
    return false;
  }
}
