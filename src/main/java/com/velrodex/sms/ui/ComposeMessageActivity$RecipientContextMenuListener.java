/*
 * Builds the context menu for a recipient entry. When menu info is present, it titles the menu
 * with the contact's name and adds exactly one item, handled by a ContactMenuListener bound to
 * that contact.
 */
package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecipientContextMenuInfo;

class ComposeMessageActivity$RecipientContextMenuListener implements View.OnCreateContextMenuListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RecipientContextMenuListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    // A null menuInfo leaves the menu empty.
    if (menuInfo != null) {
      ContactItem item = ((RecipientContextMenuInfo) menuInfo).item;
      ContactMenuListener listener = new ContactMenuListener(this.activity, item);
      menu.setHeaderTitle(item.name);
      // Any personId other than -1 gives view contact with id 12; -1 gives add to contacts with id
      // 13 instead.
      if (item.personId != -1L) {
        menu.add(0, 12, 0, this.activity.getString(R.string.menu_view_contact)).setOnMenuItemClickListener(
            listener);
        return;
      }
      menu.add(0, 13, 0, this.activity.getString(R.string.menu_add_to_contacts)).setOnMenuItemClickListener(
          listener);
    }
  }
}
