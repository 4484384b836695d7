package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$RemoveRecipientClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final RecipientList item;

  ComposeMessageActivity$RemoveRecipientClickListener(ComposeMessageActivity paramComposeMessageActivity, RecipientList paramRecipientList)
  {
    this.activity = paramComposeMessageActivity;
    this.item = paramRecipientList;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The button index is ignored, so any button wired to this listener removes the captured
    // recipient.
    this.activity.removeRecipient(this.item);
  }
}
