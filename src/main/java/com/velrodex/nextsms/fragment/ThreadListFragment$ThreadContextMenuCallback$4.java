package com.velrodex.nextsms.fragment;

import android.content.Intent;

import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.sms.ui.ComposeMessageActivity;

/**
 * Add-to-contacts action used when contacts are not editable. It starts the contact intent for a
 * result under request code 555.
 */
class ThreadListFragment$ThreadContextMenuCallback$4
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$4(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    Intent localIntent = ComposeMessageActivity.createContactIntent(this.address);
    this.parent.owner.startActivityForResult(localIntent, 555);
    return false;
  }
}
