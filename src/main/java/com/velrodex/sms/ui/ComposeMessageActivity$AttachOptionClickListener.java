/*
 * Turns a pick in the attachment dialog into an attachment action. The dialog is dismissed, the
 * item at the same index is looked up in attachMenu, and that item's extra int is passed to
 * handleAttachmentOption.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$AttachOptionClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final AttachMenu attachMenu;

  ComposeMessageActivity$AttachOptionClickListener(ComposeMessageActivity activity, AttachMenu attachMenu)
  {
    this.activity = activity;
    this.attachMenu = attachMenu;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    IconListItem it = this.attachMenu.getItem(which);
    this.activity.handleAttachmentOption(it.getExtraInt());
  }
}
