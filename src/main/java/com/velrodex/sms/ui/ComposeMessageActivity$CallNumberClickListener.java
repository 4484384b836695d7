/*
 * Places a call to the entry picked from a dialog list by parsing the string at the clicked index
 * and starting a call intent with it.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

class ComposeMessageActivity$CallNumberClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final ArrayList phoneNumbers;

  ComposeMessageActivity$CallNumberClickListener(ComposeMessageActivity activity, ArrayList phoneNumbers)
  {
    this.activity = activity;
    this.phoneNumbers = phoneNumbers;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Negative values are dialog button codes, not list positions, so they place no call.
    if (which >= 0)
    {
      Uri numberUri = Uri.parse((String)this.phoneNumbers.get(which));
      Intent intent = new Intent("android.intent.action.CALL", numberUri);
      this.activity.startActivity(intent);
    }
  }
}
