/*
 * Builds a recipient's context menu: the header shows the contact's name and exactly one item is
 * added, view contact (id 12) or add to contacts (id 13), both handled by one
 * ScheduleMenuItemListener bound to that contact.
 */
package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecipientContextMenuInfo;

class ComposeScheduleMessage$RecipientContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final ComposeScheduleMessage activity;

  ComposeScheduleMessage$RecipientContextMenuListener(ComposeScheduleMessage activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    // With no menu info nothing is added; otherwise the info is cast to RecipientContextMenuInfo.
    if (menuInfo != null)
    {
      ContactItem contactItem = ((RecipientContextMenuInfo)menuInfo).item;
      ScheduleMenuItemListener menuItemListener = new ScheduleMenuItemListener(this.activity, contactItem);
      menu.setHeaderTitle(contactItem.name);
      // -1 means the recipient is not a saved contact
      if (contactItem.personId != -1L)
      {
        menu.add(0, 12, 0, R.string.menu_view_contact).setOnMenuItemClickListener(menuItemListener);
        // The early return keeps a saved contact from also getting the add item.
        return;
      }
      menu.add(0, 13, 0, R.string.menu_add_to_contacts).setOnMenuItemClickListener(menuItemListener);
    }
  }
}
