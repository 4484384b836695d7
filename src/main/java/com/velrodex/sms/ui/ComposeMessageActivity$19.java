package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$19
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final AttachMenu attachMenu;

  ComposeMessageActivity$19(ComposeMessageActivity activity, AttachMenu attachMenu)
  {
    this.activity = activity;
    this.attachMenu = attachMenu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Dismissed first; the row's extra int, not its position, picks the attachment action.
    dialog.dismiss();
    IconListItem it = this.attachMenu.getItem(which);
    this.activity.handleAttachmentOption(it.getExtraInt());
  }
}
