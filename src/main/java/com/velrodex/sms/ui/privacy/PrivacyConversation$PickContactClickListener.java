package com.velrodex.sms.ui.privacy;

import android.content.Intent;
import android.view.View;

import com.velrodex.sms.ui.ContactListHostActivity;

class PrivacyConversation$PickContactClickListener
  implements View.OnClickListener
{
  final PrivacyConversation conversation;

  PrivacyConversation$PickContactClickListener(PrivacyConversation paramPrivacyConversation)
  {
    this.conversation = paramPrivacyConversation;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.conversation, ContactListHostActivity.class);
    // Marks a contact pick in progress before launching. The result returns under request code
    // 10001.
    this.conversation.pickingContact = true;
    this.conversation.startActivityForResult(localIntent, 10001);
  }
}
