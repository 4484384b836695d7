/*
 * Removes the recipient captured at construction whenever any dialog button reaches this listener,
 * because the button index is not checked.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;

class ComposeMessageActivity$RemoveRecipientClickListener
  implements DialogInterface.OnClickListener
{
  final ComposeMessageActivity activity;
  final RecipientList item;

  ComposeMessageActivity$RemoveRecipientClickListener(ComposeMessageActivity activity, RecipientList item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.removeRecipient(this.item);
  }
}
