/*
 * Dialog button handler that joins the numbers whose flags are set with semicolons, then opens
 * this app's EntryActivity with a SENDTO intent whose smsto uri carries them.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ComposeMessageActivity$NewGroupClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final boolean[] checkedItems;
  final String[] numbers;

  ComposeMessageActivity$NewGroupClickListener(ComposeMessageActivity activity, boolean[] checkedItems,
      String[] numbers) {
    this.activity = activity;
    this.checkedItems = checkedItems;
    this.numbers = numbers;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String recipients = "";
    // checkedItems and numbers are read by the same index, so numbers needs at least as many
    // entries as checkedItems.
    for (int i = 0; i < this.checkedItems.length; i++) {
      if (this.checkedItems[i])
        recipients = recipients + this.numbers[i] + ";";
    }
    // Strips the trailing semicolon; for example, entries 0 and 2 ticked give "n0;n2", while with
    // nothing ticked the string stays empty and the uri is just "smsto:".
    if (recipients.length() > 1)
      recipients = recipients.substring(0, recipients.length() - 1);
    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + recipients));
    // Setting the class name sends the intent straight to EntryActivity in this package instead of
    // letting the system choose a handler.
    intent.setClassName(this.activity.getApplication().getPackageName(),
        EntryActivity.class.getName());
    this.activity.startActivity(intent);
  }
}
