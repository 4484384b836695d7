package com.velrodex.sms.ui;

import android.view.ContextMenu;
import android.view.View;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RecipientContextMenuInfo;

/**
 * Builds a recipient's context menu: view contact when linked to a person, else add to contacts.
 */
class ComposeMessageActivity$RecipientContextMenuListener implements View.OnCreateContextMenuListener {
  final ComposeMessageActivity activity;

  ComposeMessageActivity$RecipientContextMenuListener(ComposeMessageActivity paramComposeMessageActivity) {
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView,
      ContextMenu.ContextMenuInfo paramContextMenuInfo) {
    // A null menu info leaves the menu empty.
    if (paramContextMenuInfo != null) {
      ContactItem localContactItem = ((RecipientContextMenuInfo) paramContextMenuInfo).item;
      ContactMenuListener localContactMenuListener = new ContactMenuListener(this.activity, localContactItem);
      paramContextMenu.setHeaderTitle(localContactItem.name);
      // personId -1 marks an unlinked recipient; items 12 and 13 are exclusive and share one
      // ContactMenuListener.
      if (localContactItem.personId != -1L) {
        paramContextMenu.add(0, 12, 0, this.activity.getString(R.string.menu_view_contact)).setOnMenuItemClickListener(
            localContactMenuListener);
        return;
      }
      paramContextMenu.add(0, 13, 0, this.activity.getString(R.string.menu_add_to_contacts)).setOnMenuItemClickListener(
          localContactMenuListener);
    }
  }
}
