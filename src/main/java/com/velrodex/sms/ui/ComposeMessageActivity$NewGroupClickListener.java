package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts EntryActivity in this package with a SENDTO intent addressed to every checked number.
 */
class ComposeMessageActivity$NewGroupClickListener implements DialogInterface.OnClickListener {
  final ComposeMessageActivity activity;
  final boolean[] checkedItems;
  final String[] numbers;

  ComposeMessageActivity$NewGroupClickListener(ComposeMessageActivity paramComposeMessageActivity, boolean[] paramArrayOfBoolean,
      String[] paramArrayOfString) {
    this.activity = paramComposeMessageActivity;
    this.checkedItems = paramArrayOfBoolean;
    this.numbers = paramArrayOfString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    String str = "";
    // Numbers are joined with ";" and the trailing one trimmed: checked "111" and "222" give
    // "smsto:111;222". With nothing checked the URI is "smsto:".
    for (int i = 0; i < this.checkedItems.length; i++) {
      if (this.checkedItems[i])
        str = str + this.numbers[i] + ";";
    }
    if (str.length() > 1)
      str = str.substring(0, str.length() - 1);
    Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + str));
    localIntent.setClassName(this.activity.getApplication().getPackageName(),
        EntryActivity.class.getName());
    this.activity.startActivity(localIntent);
  }
}
