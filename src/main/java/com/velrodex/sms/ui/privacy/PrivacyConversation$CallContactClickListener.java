/*
 * Starts a call to the conversation's contact when the attached view is clicked; nothing is read
 * from the view.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;

class PrivacyConversation$CallContactClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$CallContactClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(View view)
  {
    this.conversation.callContact();
  }
}
