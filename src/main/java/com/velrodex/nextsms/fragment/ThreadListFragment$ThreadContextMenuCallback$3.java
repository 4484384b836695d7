package com.velrodex.nextsms.fragment;

import android.content.Intent;

import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;

class ThreadListFragment$ThreadContextMenuCallback$3
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$3(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    Intent localIntent = ThreadListFragment.createViewContactIntent(this.address, this.parent.owner.activity);
    // Uses request code 555, the same code the add-contact and edit-contact actions in this menu
    // use.
    this.parent.owner.startActivityForResult(localIntent, 555);
    return false;
  }
}
