package com.velrodex.nextsms.fragment;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;

/**
 * Add-to-contacts action used when contacts are editable but no contacts app is available. It asks
 * whether to create a new contact or update an existing one.
 */
class ThreadListFragment$ThreadContextMenuCallback$6
  implements MenuItemListener
{
  final ThreadListFragment$ThreadContextMenuCallback parent;
  final String address;
  
  ThreadListFragment$ThreadContextMenuCallback$6(ThreadListFragment$ThreadContextMenuCallback param20, String paramString)
  {
    this.parent = param20;
    this.address = paramString;
  }
  
  @Override
  public boolean onMenuItemSelected(MenuItemData paramMenuItemData)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(this.parent.owner.activity);
    // Cancelable, so dismissing the dialog picks neither option.
    localAlertDialogBuilder.setCancelable(true);
    localAlertDialogBuilder.setPositiveButton(R.string.add_to_new_contacts, new ThreadListFragment$ThreadContextMenuCallback$6$1(this));
    localAlertDialogBuilder.setNegativeButton(R.string.update_to_exist_contact, new ThreadListFragment$ThreadContextMenuCallback$6$2(this));
    localAlertDialogBuilder.show();
    return false;
  }
}
