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

  PrivacyConversation$CallNumberClickListener(PrivacyConversation paramPrivacyConversation, ArrayList paramArrayList)
  {
    this.conversation = paramPrivacyConversation;
    this.phoneNumbers = paramArrayList;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Negative indexes come from dialog buttons. Only a list row places a call.
    if (paramInt >= 0)
    {
      // Entries must be full URIs such as tel: numbers, because they go straight into ACTION_CALL.
      Uri localUri = Uri.parse((String)this.phoneNumbers.get(paramInt));
      Intent localIntent = new Intent("android.intent.action.CALL", localUri);
      this.conversation.startActivity(localIntent);
    }
  }
}
