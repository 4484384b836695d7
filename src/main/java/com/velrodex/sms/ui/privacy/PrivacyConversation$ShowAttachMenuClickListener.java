/*
 * Opens the attach menu, handing the clicked view on to showAttachMenu.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$ShowAttachMenuClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$ShowAttachMenuClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(View view)
  {
    this.conversation.showAttachMenu(view);
  }
}
