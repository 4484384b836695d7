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

  ComposeMessageActivity$CallNumberClickListener(ComposeMessageActivity paramComposeMessageActivity, ArrayList paramArrayList)
  {
    this.activity = paramComposeMessageActivity;
    this.phoneNumbers = paramArrayList;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Negative values are dialog button ids, such as BUTTON_POSITIVE = -1. Only list item taps, 0
    // and up, index into phoneNumbers.
    if (paramInt >= 0)
    {
      // Each entry is parsed as-is into the CALL intent's data URI.
      Uri localUri = Uri.parse((String)this.phoneNumbers.get(paramInt));
      Intent localIntent = new Intent("android.intent.action.CALL", localUri);
      this.activity.startActivity(localIntent);
    }
  }
}
