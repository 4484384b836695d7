/*
 * Opens the contact list so the user can pick recipients; the result comes back under request code
 * 10001.
 */
package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.ContactListHostActivity;

class PrivacyConversation$PickContactClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$PickContactClickListener(PrivacyConversation conversation)
  {
    this.conversation = conversation;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.conversation, ContactListHostActivity.class);
    // The flag is raised before the launch, so it is already set by the time the result arrives.
    this.conversation.pickingContact = true;
    this.conversation.startActivityForResult(intent, 10001);
  }
}
