/*
 * Dialog click handler for the attachment-type menu: it closes the dialog, looks up the tapped row
 * in the AttachMenu, and passes that row's extra integer to the host's attachment action.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeScheduleMessage$AttachTypeClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final AttachMenu menu;

  ComposeScheduleMessage$AttachTypeClickListener(ComposeScheduleMessage host, AttachMenu menu) {
    this.host = host;
    this.menu = menu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    // The which argument is the tapped row index, so the menu must hold its items in the same
    // order the dialog shows them.
    IconListItem item = this.menu.getItem(which);
    this.host.handleAttachAction(item.getExtraInt());
  }
}
