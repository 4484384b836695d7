package com.velrodex.sms.ui;

import android.content.DialogInterface;

/**
 * Attachment type picker.
 */
class ComposeScheduleMessage$AttachTypeClickListener implements DialogInterface.OnClickListener {
  final ComposeScheduleMessage host;
  final AttachMenu menu;

  ComposeScheduleMessage$AttachTypeClickListener(ComposeScheduleMessage paramComposeScheduleMessage, AttachMenu paramAttachMenu) {
    host = paramComposeScheduleMessage;
    menu = paramAttachMenu;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    // The dialog is dismissed first, then the picked position is mapped to its item's extra int.
    paramDialogInterface.dismiss();
    IconListItem localIconListItem = this.menu.getItem(paramInt);
    this.host.handleAttachAction(localIconListItem.getExtraInt());
  }
}
