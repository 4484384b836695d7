/*
 * Dials the phone number the user picks from a dialog list, using the list of URI strings captured
 * at construction, whose order must match the list shown.
 */
package com.velrodex.sms.ui.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

class PrivacyConversation$CallNumberClickListener
  implements DialogInterface.OnClickListener
{
  final PrivacyConversation conversation;
  final ArrayList phoneNumbers;

  PrivacyConversation$CallNumberClickListener(PrivacyConversation conversation, ArrayList phoneNumbers)
  {
    this.conversation = conversation;
    this.phoneNumbers = phoneNumbers;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // List items report indices from 0, while dialog buttons report negative constants, so a
    // button press places no call. The chosen string is parsed as a URI and started with the CALL
    // action, which dials directly.
    if (which >= 0)
    {
      Uri uri = Uri.parse((String)this.phoneNumbers.get(which));
      Intent intent = new Intent("android.intent.action.CALL", uri);
      this.conversation.startActivity(intent);
    }
  }
}
