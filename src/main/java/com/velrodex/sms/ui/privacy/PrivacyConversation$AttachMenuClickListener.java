/*
 * Handles a tap in an attach-menu dialog. It closes the dialog, reads the extra int of the item at
 * the tapped position, and passes that id to the conversation's onAttachMenuItem.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;

import com.velrodex.sms.ui.AttachMenu;

class PrivacyConversation$AttachMenuClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final AttachMenu attachMenu;

  PrivacyConversation$AttachMenuClickListener(PrivacyConversation conversation, AttachMenu attachMenu)
  {
    this.conversation = conversation;
    this.attachMenu = attachMenu;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    int menuId = this.attachMenu.getItem(which).getExtraInt();
    this.conversation.onAttachMenuItem(menuId);
  }
}
